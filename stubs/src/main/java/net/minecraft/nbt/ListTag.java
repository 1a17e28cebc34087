// Stand-in for Minecraft's ListTag: an ordered NBT list whose elements share one tag type.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public class ListTag extends AbstractList<Tag> implements Tag {
    private final List<Tag> list = new ArrayList<>();
    private byte type;

    public ListTag() {}

    private boolean accepts(Tag tag) {
        if (tag.getId() == TAG_END) return false;
        if (type == TAG_END) { type = tag.getId(); return true; }
        return type == tag.getId();
    }

    @Override public Tag get(int index) { return list.get(index); }
    @Override public int size() { return list.size(); }

    @Override public Tag set(int index, Tag tag) {
        if (!accepts(tag)) throw new UnsupportedOperationException("Trying to add tag of type " + tag.getId() + " to list of " + type);
        return list.set(index, tag);
    }

    @Override public void add(int index, Tag tag) {
        if (!accepts(tag)) throw new UnsupportedOperationException("Trying to add tag of type " + tag.getId() + " to list of " + type);
        list.add(index, tag);
    }

    @Override public Tag remove(int index) {
        Tag old = list.remove(index);
        if (list.isEmpty()) type = TAG_END;
        return old;
    }

    public int getElementType() { return type; }

    public CompoundTag getCompound(int i) { return i >= 0 && i < size() && get(i) instanceof CompoundTag c ? c : new CompoundTag(); }
    public ListTag getList(int i) { return i >= 0 && i < size() && get(i) instanceof ListTag l ? l : new ListTag(); }
    public String getString(int i) { return i >= 0 && i < size() ? (get(i) instanceof StringTag s ? s.getAsString() : get(i).toString()) : ""; }
    public int getInt(int i) { return i >= 0 && i < size() && get(i) instanceof IntTag n ? n.getAsInt() : 0; }
    public float getFloat(int i) { return i >= 0 && i < size() && get(i) instanceof FloatTag n ? n.getAsFloat() : 0F; }
    public double getDouble(int i) { return i >= 0 && i < size() && get(i) instanceof DoubleTag n ? n.getAsDouble() : 0D; }

    @Override public byte getId() { return TAG_LIST; }

    @Override public ListTag copy() {
        ListTag copy = new ListTag();
        for (Tag tag : list) copy.add(tag.copy());
        return copy;
    }

    @Override public int sizeInBytes() {
        int size = 37 + 4 * list.size();
        for (Tag tag : list) size += tag.sizeInBytes();
        return size;
    }

    @Override public void write(DataOutput out) throws IOException {
        out.writeByte(list.isEmpty() ? TAG_END : type);
        out.writeInt(list.size());
        for (Tag tag : list) tag.write(out);
    }

    @Override public boolean equals(Object o) { return o instanceof ListTag l && l.list.equals(list); }
    @Override public int hashCode() { return list.hashCode(); }
    @Override public String toString() { return list.toString().replace(", ", ","); }
}
