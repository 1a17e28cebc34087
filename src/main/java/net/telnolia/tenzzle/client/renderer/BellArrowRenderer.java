/*
 * Renders a bell arrow as the arrow part from BellModels, scaled to 0.65, full-bright and
 * translucent, tinted over a white texture, and flipped 180 degrees about Z when the arrow is
 * damaging.
 */
package net.telnolia.tenzzle.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.telnolia.tenzzle.client.model.BellModels;
import net.telnolia.tenzzle.entity.BellArrow;

public final class BellArrowRenderer extends EntityRenderer<BellArrow> {
    private static final ResourceLocation TEXTURE = ResourceLocation.withDefaultNamespace("textures/block/white_concrete.png");
    /**
     * Each renderer instance builds its own part, and the part is not posed per entity.
     */
    private final ModelPart model = BellModels.arrow();
    
    public BellArrowRenderer(EntityRendererProvider.Context context) { super(context); }
    public ResourceLocation getTextureLocation(BellArrow entity) { return TEXTURE; }

    @Override
    public void render(BellArrow entity, float yaw, float partialTicks, PoseStack pose, MultiBufferSource source, int light) {
        pose.pushPose();
        // The flip comes before the scale and turns about the entity origin; no yaw or pitch is
        // applied.
        if (entity.damaging()) pose.mulPose(Axis.ZP.rotationDegrees(180.0F));
        pose.scale(0.65F, 0.65F, 0.65F);
        // Alpha 0xd0 (208) leaves the arrow slightly see-through.
        model.render(pose, source.getBuffer(RenderType.entityTranslucentEmissive(TEXTURE)), LightTexture.FULL_BRIGHT, OverlayTexture.NO_OVERLAY, 0xd099fff0);
        pose.popPose();
    }
}
