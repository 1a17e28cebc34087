// Stand-in for Minecraft's ItemAttributeModifiers: the attribute modifiers an item applies in an equipment slot.
package net.minecraft.world.item.component;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;
import net.minecraft.core.Holder;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;

public record ItemAttributeModifiers(List<Entry> modifiers) {
    public static final ItemAttributeModifiers EMPTY = new ItemAttributeModifiers(List.of());

    /**
     * Unlike Minecraft, entries hold one EquipmentSlot rather than a slot group, so forEach needs
     * an exact match; no tooltip flag exists.
     */
    public record Entry(Holder<Attribute> attribute, AttributeModifier modifier, EquipmentSlot slot) {}

    public static Builder builder() { return new Builder(); }

    public void forEach(EquipmentSlot slot, BiConsumer<Holder<Attribute>, AttributeModifier> action) {
        for (Entry entry : modifiers) if (entry.slot() == slot) action.accept(entry.attribute(), entry.modifier());
    }

    public static final class Builder {
        private final List<Entry> entries = new ArrayList<>();

        public Builder add(Holder<Attribute> attribute, AttributeModifier modifier, EquipmentSlot slot) {
            entries.add(new Entry(attribute, modifier, slot));
            return this;
        }

        public ItemAttributeModifiers build() { return new ItemAttributeModifiers(List.copyOf(entries)); }
    }
}
