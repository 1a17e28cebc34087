// Stand-in for Minecraft's EntityRenderer: the per-type renderer the render pass calls for each entity.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;

public abstract class EntityRenderer<T extends Entity> {
    protected float shadowRadius;

    /**
     * Minecraft's keeps the context's dispatcher and font; this ignores it.
     */
    protected EntityRenderer(EntityRendererProvider.Context context) {}

    public abstract ResourceLocation getTextureLocation(T entity);

    // Vanilla draws the name tag here; the stand-in has no text rendering.
    public void render(T entity, float entityYaw, float partialTick, PoseStack pose, MultiBufferSource buffers, int packedLight) {}
}
