/*
 * Renders a ZenPortal by baking the zenportalmodel layer once in the constructor. Each frame it
 * draws that model with one fixed texture inside a pushed pose, then hands on to the base entity
 * render.
 */
package net.telnolia.tenzzle.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.telnolia.tenzzle.client.model.zenportalmodel;
import net.telnolia.tenzzle.entity.ZenPortal;

/**
 * Draws the portal with its static model, full-bright.
 */
public final class ZenPortalRenderer extends EntityRenderer<ZenPortal> {
    private static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath("tenzzle", "textures/entity/zenportalmodel.png");
    private final zenportalmodel<ZenPortal> model;

    public ZenPortalRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.model = new zenportalmodel<>(context.bakeLayer(zenportalmodel.LAYER_LOCATION));
    }

    @Override
    public ResourceLocation getTextureLocation(ZenPortal entity) {
        return TEXTURE;
    }

    @Override
    public void render(ZenPortal entity, float yaw, float partialTick, PoseStack pose, MultiBufferSource buffers, int light) {
        // The push and pop keep the turn, flip and shift local to the model, so super.render below
        // works in the entity's own unchanged frame.
        pose.pushPose();
        // Turned to the frame it was lit in.
        pose.mulPose(Axis.YP.rotationDegrees(-entity.getYRot()));
        // Model space points y down and stands 1.5 blocks up, as for every entity model.
        pose.scale(-1.0F, -1.0F, 1.0F);
        // The y axis is already flipped at this point, so this negative offset moves the model
        // upward in world space.
        pose.translate(0.0, -1.5, 0.0);
        // Full-bright light replaces the light passed in, so the portal looks the same in the
        // dark. Opaque white leaves the texture untinted, and the no-cull cutout type also draws
        // back faces.
        model.renderToBuffer(pose, buffers.getBuffer(RenderType.entityCutoutNoCull(TEXTURE)), LightTexture.FULL_BRIGHT, OverlayTexture.NO_OVERLAY, 0xFFFFFFFF);
        pose.popPose();
        super.render(entity, yaw, partialTick, pose, buffers, light);
    }
}
