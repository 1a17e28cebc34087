// Stand-in for Minecraft's AttributeInstance: base value plus modifiers of one attribute on one entity.
package net.minecraft.world.entity.ai.attributes;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.Holder;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;

public class AttributeInstance {
    private final Holder<Attribute> attribute;
    private final Map<ResourceLocation, AttributeModifier> modifiers = new LinkedHashMap<>();
    private final Set<ResourceLocation> permanent = new HashSet<>();
    private double baseValue;

    public AttributeInstance(Holder<Attribute> attribute) {
        this.attribute = attribute;
        this.baseValue = attribute.value().getDefaultValue();
    }

    public Holder<Attribute> getAttribute() { return attribute; }
    public double getBaseValue() { return baseValue; }
    /**
     * Minecraft's instance marks itself dirty here so the new value is recomputed and synced. This
     * one only stores the number.
     */
    public void setBaseValue(double value) { baseValue = value; }

    public Collection<AttributeModifier> getModifiers() { return Collections.unmodifiableCollection(modifiers.values()); }
    public AttributeModifier getModifier(ResourceLocation id) { return modifiers.get(id); }
    public boolean hasModifier(ResourceLocation id) { return modifiers.containsKey(id); }

    public void addTransientModifier(AttributeModifier modifier) {
        if (modifiers.putIfAbsent(modifier.id(), modifier) != null) throw new IllegalArgumentException("Modifier is already applied on this attribute!");
    }
    public void addOrReplacePermanentModifier(AttributeModifier modifier) {
        modifiers.put(modifier.id(), modifier);
        permanent.add(modifier.id());
    }

    public boolean removeModifier(ResourceLocation id) {
        permanent.remove(id);
        return modifiers.remove(id) != null;
    }
    public void removeModifier(AttributeModifier modifier) { removeModifier(modifier.id()); }

    /**
     * The value is recomputed on every call, with no cached value or change callback as Minecraft
     * keeps.
     */
    public double getValue() {
        double base = baseValue;
        for (AttributeModifier m : modifiers.values()) if (m.operation() == AttributeModifier.Operation.ADD_VALUE) base += m.amount();
        double total = base;
        for (AttributeModifier m : modifiers.values()) if (m.operation() == AttributeModifier.Operation.ADD_MULTIPLIED_BASE) total += base * m.amount();
        for (AttributeModifier m : modifiers.values()) if (m.operation() == AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL) total *= 1.0 + m.amount();
        return attribute.value().sanitizeValue(total);
    }

    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        tag.putDouble("base", baseValue);
        ListTag list = new ListTag();
        for (AttributeModifier m : modifiers.values()) if (permanent.contains(m.id())) list.add(m.save());
        tag.put("modifiers", list);
        return tag;
    }

    public void load(CompoundTag tag) {
        baseValue = tag.getDouble("base");
        modifiers.keySet().removeIf(permanent::contains);
        permanent.clear();
        ListTag list = tag.getList("modifiers", Tag.TAG_COMPOUND);
        for (int i = 0; i < list.size(); i++) addOrReplacePermanentModifier(AttributeModifier.load(list.getCompound(i)));
    }
}
