/*
 * Draws a ZenProjectile by rendering the baked lance part, turned to the entity's interpolated yaw
 * and pitch, with the texture the entity itself reports.
 */
package net.telnolia.tenzzle.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.telnolia.tenzzle.client.model.ZenProjectileModel;
import net.telnolia.tenzzle.entity.ZenProjectile;

/**
 * Draws a lance along its flight direction with the projectile's own texture.
 */
public final class ZenProjectileRenderer extends EntityRenderer<ZenProjectile> {
    /**
     * Only the layer's root part is kept, and rendering it draws both the shaft and the head.
     */
    private final ModelPart model;

    public ZenProjectileRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.model = context.bakeLayer(ZenProjectileModel.LAYER_LOCATION);
    }

    @Override
    public ResourceLocation getTextureLocation(ZenProjectile entity) {
        // The texture comes from the entity, so differently textured projectiles can share this
        // one renderer and model.
        return entity.getTexture();
    }

    @Override
    public void render(ZenProjectile entity, float yaw, float partialTick, PoseStack pose, MultiBufferSource buffers, int light) {
        // The angles are blended between the previous and current tick. With partialTick 0.5,
        // yRotO 10 and yRot 30, the yaw turn is 180 + 20 = 200 degrees.
        pose.pushPose();
        // The model's head points to -Z: half a turn more than the yaw leads it along the flight.
        pose.mulPose(Axis.YP.rotationDegrees(180.0F + Mth.lerp(partialTick, entity.yRotO, entity.getYRot())));
        // Pitch is applied after yaw, so it tilts the lance about its already-turned sideways
        // axis.
        pose.mulPose(Axis.XP.rotationDegrees(Mth.lerp(partialTick, entity.xRotO, entity.getXRot())));
        // Unlike the portal, the lance uses the world light it was given.
        model.render(pose, buffers.getBuffer(RenderType.entityCutoutNoCull(getTextureLocation(entity))), light, OverlayTexture.NO_OVERLAY, 0xFFFFFFFF);
        pose.popPose();
        super.render(entity, yaw, partialTick, pose, buffers, light);
    }
}
