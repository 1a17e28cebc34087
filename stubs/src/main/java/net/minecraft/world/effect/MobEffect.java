// Stand-in for Minecraft's MobEffect: a status effect type with its attribute modifiers and tick action.
package net.minecraft.world.effect;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;

public class MobEffect {
    private final MobEffectCategory category;
    private final int color;
    private final Map<Holder<Attribute>, AttributeModifier> modifiers = new LinkedHashMap<>();

    protected MobEffect(MobEffectCategory category, int color) {
        this.category = category;
        this.color = color;
    }

    public MobEffectCategory getCategory() { return category; }
    public int getColor() { return color; }

    // The amount is per level: amplifier 1 doubles it.
    public MobEffect addAttributeModifier(Holder<Attribute> attribute, ResourceLocation id, double amount, AttributeModifier.Operation operation) {
        modifiers.put(attribute, new AttributeModifier(id, amount, operation));
        return this;
    }

    public void addAttributeModifiers(LivingEntity entity, int amplifier) {
        modifiers.forEach((attribute, m) -> {
            AttributeInstance instance = entity.getAttribute(attribute);
            if (instance == null) return;
            instance.removeModifier(m.id());
            instance.addTransientModifier(new AttributeModifier(m.id(), m.amount() * (amplifier + 1), m.operation()));
        });
    }

    public void removeAttributeModifiers(LivingEntity entity) {
        modifiers.forEach((attribute, m) -> {
            AttributeInstance instance = entity.getAttribute(attribute);
            if (instance != null) instance.removeModifier(m.id());
        });
    }

    public boolean shouldApplyEffectTickThisTick(int duration, int amplifier) { return false; }

    // Returns false when the effect should end early.
    public boolean applyEffectTick(LivingEntity entity, int amplifier) { return true; }
}
