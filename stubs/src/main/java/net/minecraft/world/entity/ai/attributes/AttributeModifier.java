// Stand-in for Minecraft's AttributeModifier: an id'd change to an attribute value.
package net.minecraft.world.entity.ai.attributes;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;

public record AttributeModifier(ResourceLocation id, double amount, Operation operation) {
    public enum Operation { ADD_VALUE, ADD_MULTIPLIED_BASE, ADD_MULTIPLIED_TOTAL }

    public boolean is(ResourceLocation other) { return other.equals(id); }

    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        tag.putString("id", id.toString());
        tag.putDouble("amount", amount);
        // Saves the operation as its ordinal; vanilla writes its name as a string.
        tag.putInt("operation", operation.ordinal());
        return tag;
    }

    public static AttributeModifier load(CompoundTag tag) {
        return new AttributeModifier(ResourceLocation.parse(tag.getString("id")), tag.getDouble("amount"), Operation.values()[tag.getInt("operation")]);
    }
}
