// Stand-in for Minecraft's EntityAttachments: attachment points (only a scale is kept; nothing attaches in the stand-in).
package net.minecraft.world.entity;

public record EntityAttachments(float scale) {
    /**
     * Width and height are ignored here. Minecraft derives the attachment points from them.
     */
    public static EntityAttachments createDefault(float width, float height) { return new EntityAttachments(1F); }
}
