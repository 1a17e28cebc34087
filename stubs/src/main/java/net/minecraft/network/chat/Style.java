// Stand-in for Minecraft's Style: the colour and formats applied to a component.
package net.minecraft.network.chat;

import java.util.EnumSet;
import java.util.Set;
import net.minecraft.ChatFormatting;

public final class Style {
    public static final Style EMPTY = new Style(null, EnumSet.noneOf(ChatFormatting.class));
    private final ChatFormatting color;
    private final Set<ChatFormatting> formats;

    private Style(ChatFormatting color, Set<ChatFormatting> formats) {
        this.color = color;
        this.formats = formats;
    }

    public ChatFormatting getColor() { return color; }



    public Style applyFormats(ChatFormatting... add) {
        ChatFormatting c = color;
        Set<ChatFormatting> f = EnumSet.noneOf(ChatFormatting.class);
        f.addAll(formats);
        for (ChatFormatting format : add) {
            // RESET clears colour and formats here, and later entries still apply; Minecraft's
            // applyFormats returns the empty style as soon as it meets RESET.
            if (format == ChatFormatting.RESET) { c = null; f.clear(); }
            else if (format.isColor()) c = format;
            else f.add(format);
        }
        return new Style(c, f);
    }

    @Override public boolean equals(Object o) { return o instanceof Style s && s.color == color && s.formats.equals(formats); }
    @Override public int hashCode() { return 31 * (color == null ? 0 : color.hashCode()) + formats.hashCode(); }
}
