/*
 * Ring fragment items, one per aspect, that also act as Curios items. Only the arcane aspect
 * grants attribute bonuses while worn. Every aspect builds its tooltip from translation keys, and
 * the arcane tooltip takes its own early-return branch, apart from the other five aspects.
 */
package net.telnolia.tenzzle.item;

import com.google.common.collect.HashMultimap;
import com.google.common.collect.Multimap;

import io.github.manasmods.tensura.registry.attribute.TensuraAttributes;

import java.util.List;
import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

import top.theillusivec4.curios.api.SlotContext;
import top.theillusivec4.curios.api.type.capability.ICurioItem;

public final class RingFragmentItem extends Item implements ICurioItem {
    /**
     * Set once in the constructor; it decides both which modifiers are granted and which tooltip
     * lines are shown.
     */
    private final RingAspect aspect;

    public RingFragmentItem(RingAspect aspect) {
        // Each stack holds a single fragment.
        super(new Properties().stacksTo(1));
        this.aspect = aspect;
    }

    public RingAspect aspect() { return aspect; }

    @Override
    public Multimap<Holder<Attribute>, AttributeModifier> getAttributeModifiers(
            SlotContext context, ResourceLocation id, ItemStack stack) {
        // A new map is built on every call; non-arcane aspects return it empty, so they grant no
        // attributes when equipped.
        Multimap<Holder<Attribute>, AttributeModifier> modifiers = HashMultimap.create();
        if (aspect == RingAspect.ARCANE) {
            var op = AttributeModifier.Operation.ADD_VALUE;
            // The modifier id takes in the path of the id Curios passes, so a path of ring gives
            // tenzzle:arcane_ring. All three modifiers share this id but sit on different
            // attributes.
            ResourceLocation modifierId = ResourceLocation.fromNamespaceAndPath(
                    "tenzzle", "arcane_" + id.getPath());
            // All three are flat additions: +4 chant speed, +4 magicule regeneration multiplier
            // and +2 magicule gain.
            modifiers.put(TensuraAttributes.CHANT_SPEED,
                    new AttributeModifier(modifierId, 4.0, op));
            modifiers.put(TensuraAttributes.MAGICULE_REGENERATION_MULTIPLIER,
                    new AttributeModifier(modifierId, 4.0, op));
            modifiers.put(TensuraAttributes.MAGICULE_GAIN,
                    new AttributeModifier(modifierId, 2.0, op));
        }
        return modifiers;
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context,
                                List<Component> tooltip, TooltipFlag flag) {
        // The base item's lines come first, and these lines follow them.
        super.appendHoverText(stack, context, tooltip, flag);
        // Arcane shows only its spell line and its equipped line, then returns before the lines
        // shared by the other fragments.
        if (aspect == RingAspect.ARCANE) {
            tooltip.add(Component.translatable("tooltip.tenzzle.ring_spell.arcane")
                    .withStyle(ChatFormatting.AQUA));
            tooltip.add(Component.translatable("tooltip.tenzzle.ring_arcane.equipped")
                    .withStyle(ChatFormatting.GRAY));
            return;
        }
        tooltip.add(Component.translatable("tooltip.tenzzle.ring_fragment.health")
                .withStyle(ChatFormatting.GREEN));
        tooltip.add(Component.translatable("tooltip.tenzzle.ring_fragment.location")
                .withStyle(ChatFormatting.GRAY));
        tooltip.add(Component.translatable("tooltip.tenzzle.ring_fragment.unique")
                .withStyle(ChatFormatting.DARK_GRAY));
        // The key is built from the enum name, so PROPHECY gives
        // tooltip.tenzzle.ring_spell.prophecy. Locale.ROOT keeps LIFE as life even under locales
        // with other case rules, where a different lowercase i would break the key.
        tooltip.add(Component.translatable("tooltip.tenzzle.ring_spell."
                        + aspect.name().toLowerCase(Locale.ROOT))
                .withStyle(ChatFormatting.AQUA));
        // LIFE has its own equipped line; the remaining non-arcane aspects share one.
        tooltip.add(Component.translatable(aspect == RingAspect.LIFE
                        ? "tooltip.tenzzle.ring_life.equipped"
                        : "tooltip.tenzzle.ring_spell.equipped").withStyle(ChatFormatting.GRAY));
    }
}
