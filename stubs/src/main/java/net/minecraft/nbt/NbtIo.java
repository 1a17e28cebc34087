// Stand-in for Minecraft's NbtIo: writes and reads a CompoundTag as uncompressed binary NBT.
package net.minecraft.nbt;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

public final class NbtIo {
    private NbtIo() {}

    public static void write(CompoundTag tag, Path path) throws IOException {
        if (path.getParent() != null) Files.createDirectories(path.getParent());
        try (DataOutputStream out = new DataOutputStream(new BufferedOutputStream(Files.newOutputStream(path)))) {
            out.writeByte(Tag.TAG_COMPOUND);
            out.writeUTF("");
            tag.write(out);
        }
    }

    public static CompoundTag read(Path path) throws IOException {
        if (!Files.exists(path)) return null;
        try (DataInputStream in = new DataInputStream(new BufferedInputStream(Files.newInputStream(path)))) {
            if (in.readByte() != Tag.TAG_COMPOUND) throw new IOException("Root tag must be a named compound tag");
            in.readUTF();
            return (CompoundTag) readPayload(Tag.TAG_COMPOUND, in);
        }
    }

    /**
     * There is no byte quota or depth limit here. Minecraft's reader counts bytes against an
     * accounter and rejects nesting deeper than 512.
     */
    private static Tag readPayload(int id, DataInput in) throws IOException {
        switch (id) {
            case Tag.TAG_BYTE: return ByteTag.valueOf(in.readByte());
            case Tag.TAG_SHORT: return ShortTag.valueOf(in.readShort());
            case Tag.TAG_INT: return IntTag.valueOf(in.readInt());
            case Tag.TAG_LONG: return LongTag.valueOf(in.readLong());
            case Tag.TAG_FLOAT: return FloatTag.valueOf(in.readFloat());
            case Tag.TAG_DOUBLE: return DoubleTag.valueOf(in.readDouble());
            case Tag.TAG_STRING: return StringTag.valueOf(in.readUTF());
            case Tag.TAG_INT_ARRAY: {
                int[] data = new int[in.readInt()];
                for (int i = 0; i < data.length; i++) data[i] = in.readInt();
                return new IntArrayTag(data);
            }
            case Tag.TAG_LIST: {
                int type = in.readByte(), size = in.readInt();
                ListTag list = new ListTag();
                for (int i = 0; i < size; i++) list.add(readPayload(type, in));
                return list;
            }
            case Tag.TAG_COMPOUND: {
                CompoundTag tag = new CompoundTag();
                for (int type; (type = in.readByte()) != Tag.TAG_END; ) {
                    String key = in.readUTF();
                    tag.put(key, readPayload(type, in));
                }
                return tag;
            }
            // Byte arrays and long arrays (ids 7 and 12) end here with an IOException, though
            // Minecraft reads both.
            default: throw new IOException("Unknown tag type " + id);
        }
    }
}
