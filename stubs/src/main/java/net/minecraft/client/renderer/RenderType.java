// Stand-in for Minecraft's RenderType: a named draw state (e.g. entity_translucent) bound to a texture.
package net.minecraft.client.renderer;

import java.util.Objects;
import net.minecraft.resources.ResourceLocation;

public class RenderType {
    private final String name;
    private final ResourceLocation texture;

    protected RenderType(String name, ResourceLocation texture) {
        this.name = name;
        this.texture = texture;
    }

    /**
     * Each call makes a new instance, equal to others by name and texture, where the game caches
     * one instance per texture.
     */
    public static RenderType entityTranslucent(ResourceLocation texture) { return new RenderType("entity_translucent", texture); }

    public static RenderType entityTranslucentEmissive(ResourceLocation texture) { return new RenderType("entity_translucent_emissive", texture); }

    public static RenderType entityCutoutNoCull(ResourceLocation texture) { return new RenderType("entity_cutout_no_cull", texture); }

    public String name() { return name; }

    public ResourceLocation texture() { return texture; }

    @Override
    public boolean equals(Object o) { return o instanceof RenderType t && t.name.equals(name) && Objects.equals(t.texture, texture); }

    @Override
    public int hashCode() { return name.hashCode() * 31 + Objects.hashCode(texture); }

    @Override
    public String toString() { return name + "[" + texture + "]"; }
}
