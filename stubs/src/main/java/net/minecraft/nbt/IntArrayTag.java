// Stand-in for Minecraft's IntArrayTag: an int array NBT value (UUIDs are stored as four ints).
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.Arrays;

public final class IntArrayTag implements Tag {
    private final int[] data;

    public IntArrayTag(int[] data) { this.data = data; }

    public int[] getAsIntArray() { return data; }

    @Override public byte getId() { return TAG_INT_ARRAY; }
    @Override public Tag copy() { return new IntArrayTag(data.clone()); }
    @Override public int sizeInBytes() { return 24 + 4 * data.length; }
    @Override public void write(DataOutput out) throws IOException {
        out.writeInt(data.length);
        for (int value : data) out.writeInt(value);
    }
    @Override public boolean equals(Object o) { return o instanceof IntArrayTag t && Arrays.equals(t.data, data); }
    @Override public int hashCode() { return Arrays.hashCode(data); }
    @Override public String toString() { return "[I;" + Arrays.toString(data).replaceAll("[\\[\\] ]", "") + "]"; }
}
