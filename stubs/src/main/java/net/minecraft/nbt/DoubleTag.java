// Stand-in for Minecraft's DoubleTag: an immutable double NBT value.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public final class DoubleTag extends NumericTag {
    private final double data;

    private DoubleTag(double data) { this.data = data; }

    /**
     * Always allocates a new tag; Minecraft returns one shared tag for zero.
     */
    public static DoubleTag valueOf(double data) { return new DoubleTag(data); }

    @Override public Number getAsNumber() { return data; }
    @Override public byte getId() { return TAG_DOUBLE; }
    @Override public int sizeInBytes() { return 16; }
    @Override public void write(DataOutput out) throws IOException { out.writeDouble(data); }
    @Override public String toString() { return data + "d"; }
}
