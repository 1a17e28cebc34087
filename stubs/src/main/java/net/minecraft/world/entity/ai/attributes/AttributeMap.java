// Stand-in for Minecraft's AttributeMap: the attribute instances of a living entity.
package net.minecraft.world.entity.ai.attributes;

import java.util.LinkedHashMap;
import java.util.Map;

import com.google.common.collect.Multimap;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;

public class AttributeMap {
    // Every living entity has every attribute (Tensura gives all living entities its stats); an
    // instance is made at its default on first use. Keyed by the attribute, not the holder object.
    private final Map<Attribute, AttributeInstance> instances = new LinkedHashMap<>();

    /**
     * Unlike Minecraft, where getInstance gives null for an attribute the entity type lacks, this
     * stub never returns null.
     */
    public AttributeInstance getInstance(Holder<Attribute> attribute) {
        return instances.computeIfAbsent(attribute.value(), a -> new AttributeInstance(attribute));
    }
    public double getValue(Holder<Attribute> attribute) { return getInstance(attribute).getValue(); }
    public double getBaseValue(Holder<Attribute> attribute) { return getInstance(attribute).getBaseValue(); }
    public boolean hasModifier(Holder<Attribute> attribute, ResourceLocation id) { return getInstance(attribute).hasModifier(id); }

    public void addTransientAttributeModifiers(Multimap<Holder<Attribute>, AttributeModifier> modifiers) {
        modifiers.forEach((attribute, modifier) -> {
            AttributeInstance instance = getInstance(attribute);
            instance.removeModifier(modifier.id());
            instance.addTransientModifier(modifier);
        });
    }

    public void removeAttributeModifiers(Multimap<Holder<Attribute>, AttributeModifier> modifiers) {
        modifiers.forEach((attribute, modifier) -> getInstance(attribute).removeModifier(modifier.id()));
    }

    public ListTag save() {
        ListTag list = new ListTag();
        for (AttributeInstance instance : instances.values()) {
            ResourceLocation id = BuiltInRegistries.ATTRIBUTE.getKey(instance.getAttribute().value());
            if (id == null) continue;
            CompoundTag tag = instance.save();
            tag.putString("id", id.toString());
            list.add(tag);
        }
        return list;
    }

    public void load(ListTag list) {
        for (int i = 0; i < list.size(); i++) {
            CompoundTag tag = list.getCompound(i);
            Attribute attribute = BuiltInRegistries.ATTRIBUTE.get(ResourceLocation.parse(tag.getString("id")));
            if (attribute != null) getInstance(BuiltInRegistries.ATTRIBUTE.wrapAsHolder(attribute)).load(tag);
        }
    }
}
