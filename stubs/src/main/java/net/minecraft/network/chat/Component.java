// Stand-in for Minecraft's Component: chat text, literal or translated through Language, with siblings.
package net.minecraft.network.chat;

import java.util.List;

public interface Component {
    static MutableComponent literal(String text) { return new MutableComponent(text, null, new Object[0]); }

    static MutableComponent translatable(String key) { return new MutableComponent(null, key, new Object[0]); }

    static MutableComponent translatable(String key, Object... args) { return new MutableComponent(null, key, args); }

    String getContentsString();

    List<Component> getSiblings();

    Style getStyle();

    default String getString() {
        StringBuilder b = new StringBuilder(getContentsString());
        for (Component sibling : getSiblings()) b.append(sibling.getString());
        return b.toString();
    }

    default MutableComponent copy() {
        MutableComponent copy = plainCopy().setStyle(getStyle());
        getSiblings().forEach(s -> copy.append(s.copy()));
        return copy;
    }

    MutableComponent plainCopy();
}
