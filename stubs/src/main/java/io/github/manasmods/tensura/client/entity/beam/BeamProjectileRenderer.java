// Stand-in for Tensura's BeamProjectileRenderer: draws each beam layer as two crossed quads from the entity to its collide point.
package io.github.manasmods.tensura.client.entity.beam;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import io.github.manasmods.tensura.entity.magic.beam.BeamProjectile;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;

import java.awt.Color;
import java.util.Map;

public class BeamProjectileRenderer<T extends BeamProjectile> extends EntityRenderer<T> {
    public BeamProjectileRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    /** The textures animate one frame per tick. */
    @Override
    public ResourceLocation getTextureLocation(T entity) {
        ResourceLocation[] textures = entity.getTextureLocation();
        return textures[entity.tickCount % textures.length];
    }

    @Override
    public void render(T entity, float entityYaw, float partialTick, PoseStack pose, MultiBufferSource buffers, int packedLight) {
        Vec3 end = new Vec3(entity.prevCollidePosX + (entity.getCollideX() - entity.prevCollidePosX) * partialTick,
                entity.prevCollidePosY + (entity.getCollideY() - entity.prevCollidePosY) * partialTick,
                entity.prevCollidePosZ + (entity.getCollideZ() - entity.prevCollidePosZ) * partialTick).subtract(entity.position());
        if (end.lengthSqr() < 1.0E-6) return;
        Vec3 side = end.cross(new Vec3(0, 1, 0));
        if (side.lengthSqr() < 1.0E-6) side = new Vec3(1, 0, 0);
        side = side.normalize();
        Vec3 up = side.cross(end).normalize();
        VertexConsumer buffer = buffers.getBuffer(RenderType.entityTranslucentEmissive(getTextureLocation(entity)));
        for (Map.Entry<Color, Float> layer : entity.beamColorAndSize.entrySet()) {
            int color = layer.getKey().getRGB();
            float half = layer.getValue() / 2F;
            quad(buffer, pose, end, side.scale(half), color);
            quad(buffer, pose, end, up.scale(half), color);
        }
        super.render(entity, entityYaw, partialTick, pose, buffers, packedLight);
    }

    private static void quad(VertexConsumer buffer, PoseStack pose, Vec3 end, Vec3 offset, int color) {
        vertex(buffer, pose, offset.scale(-1), color, 0, 0);
        vertex(buffer, pose, offset, color, 0, 1);
        vertex(buffer, pose, end.add(offset), color, 1, 1);
        vertex(buffer, pose, end.subtract(offset), color, 1, 0);
    }

    private static void vertex(VertexConsumer buffer, PoseStack pose, Vec3 at, int color, float u, float v) {
        buffer.addVertex(pose.last(), (float) at.x, (float) at.y, (float) at.z).setColor(color).setUv(u, v)
                .setOverlay(OverlayTexture.NO_OVERLAY).setLight(15728880).setNormal(pose.last(), 0, 1, 0);
    }
}
