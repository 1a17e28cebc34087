// Stand-in for Minecraft's FloatTag: an immutable float NBT value.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public final class FloatTag extends NumericTag {
    private final float data;

    private FloatTag(float data) { this.data = data; }

    /**
     * Always allocates a new tag; Minecraft returns one shared tag for zero.
     */
    public static FloatTag valueOf(float data) { return new FloatTag(data); }

    @Override public Number getAsNumber() { return data; }
    @Override public byte getId() { return TAG_FLOAT; }
    @Override public int sizeInBytes() { return 12; }
    @Override public void write(DataOutput out) throws IOException { out.writeFloat(data); }
    @Override public String toString() { return data + "f"; }
}
