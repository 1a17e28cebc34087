// Stand-in for Minecraft's TagParser: reads SNBT ({k:v}, [a,b], "text", 1b 2s 3 4L 5f 6d, true/false) for command arguments.
package net.minecraft.nbt;

import com.mojang.brigadier.StringReader;

public class TagParser {
    private final StringReader reader;

    public TagParser(StringReader reader) { this.reader = reader; }

    public Tag readValue() {
        char c = peek();
        // Only the int-array prefix is recognised; Minecraft also reads [B; and [L; as byte arrays
        // and long arrays.
        if (c == '[' && reader.getString().startsWith("[I;", reader.getCursor())) {
            // An int array, as entity UUIDs are written: [I;1,2,3,4]
            reader.setCursor(reader.getCursor() + 3);
            java.util.List<Integer> ints = new java.util.ArrayList<>();
            while (reader.peek() != ']') {
                ints.add(Integer.parseInt(readString()));
                if (peek() == ',') reader.skip();
            }
            reader.skip();
            return new IntArrayTag(ints.stream().mapToInt(Integer::intValue).toArray());
        }
        if (c == '{' || c == '[') {
            reader.skip();
            Tag tag = c == '{' ? new CompoundTag() : new ListTag();
            while (peek() != (c == '{' ? '}' : ']')) {
                if (tag instanceof CompoundTag compound) {
                    String key = readString();
                    // A missing colon or comma is let through here, where Minecraft's parser
                    // reports an error.
                    if (peek() == ':') reader.skip();
                    compound.put(key, readValue());
                } else ((ListTag) tag).add(readValue());
                if (peek() == ',') reader.skip();
            }
            reader.skip();
            return tag;
        }
        if (c == '"' || c == '\'') return StringTag.valueOf(readString());
        String s = readString();
        String n = s.substring(0, s.length() - 1);
        try {
            if (s.matches("-?\\d+")) return Long.parseLong(s) == (int) Long.parseLong(s) ? IntTag.valueOf(Integer.parseInt(s)) : LongTag.valueOf(Long.parseLong(s));
            if (s.matches("-?\\d+[bBsSlL]")) {
                long v = Long.parseLong(n);
                return "bB".indexOf(s.charAt(n.length())) >= 0 ? ByteTag.valueOf((byte) v) : "sS".indexOf(s.charAt(n.length())) >= 0 ? ShortTag.valueOf((short) v) : LongTag.valueOf(v);
            }
            if (s.matches("-?[\\d.]+[fF]")) return FloatTag.valueOf(Float.parseFloat(n));
            if (s.matches("-?[\\d.]+[dD]?")) return DoubleTag.valueOf(Double.parseDouble(s));
        } catch (NumberFormatException ignored) {}
        return s.matches("true|false") ? ByteTag.valueOf(s.equals("true")) : StringTag.valueOf(s);
    }

    // The next character after any spaces.
    private char peek() {
        while (reader.peek() == ' ') reader.skip();
        return reader.peek();
    }

    private String readString() {
        if (reader.peek() != '"' && reader.peek() != '\'') {
            String s = reader.readUnquotedString();
            // Minecraft's parser reports such errors as CommandSyntaxException instead.
            if (s.isEmpty()) throw new IllegalArgumentException("Expected a value at " + reader.getCursor());
            return s;
        }
        char quote = reader.read();
        StringBuilder b = new StringBuilder();
        for (char c; (c = reader.read()) != quote; ) b.append(c == '\\' ? reader.read() : c);
        return b.toString();
    }
}
