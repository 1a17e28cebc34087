// Stand-in for Minecraft's MutableComponent: a component whose style and siblings can be changed.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;

public class MutableComponent implements Component {
    private final String text;
    private final String key;
    private final Object[] args;
    private final List<Component> siblings = new ArrayList<>();
    private Style style = Style.EMPTY;

    MutableComponent(String text, String key, Object[] args) {
        this.text = text;
        this.key = key;
        this.args = args;
    }

    public String getKey() { return key; }


    @Override public String getContentsString() { return key == null ? text : Language.getInstance().format(key, args); }

    @Override public List<Component> getSiblings() { return siblings; }

    @Override public Style getStyle() { return style; }

    @Override public MutableComponent plainCopy() { return new MutableComponent(text, key, args); }

    public MutableComponent setStyle(Style style) {
        this.style = style;
        return this;
    }

    public MutableComponent withStyle(ChatFormatting... formats) {
        style = style.applyFormats(formats);
        return this;
    }

    /**
     * Replaces the style outright; Minecraft merges the given style over the current one and keeps
     * the fields it leaves unset.
     */
    public MutableComponent withStyle(Style style) {
        this.style = style;
        return this;
    }

    public MutableComponent append(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    public MutableComponent append(String text) { return append(Component.literal(text)); }

    @Override public boolean equals(Object o) {
        return o instanceof MutableComponent c && Objects.equals(c.text, text) && Objects.equals(c.key, key)
            && Arrays.equals(c.args, args) && c.siblings.equals(siblings) && c.style.equals(style);
    }

    @Override public int hashCode() { return Objects.hash(text, key, Arrays.hashCode(args), siblings, style); }

    @Override public String toString() { return getString(); }
}
