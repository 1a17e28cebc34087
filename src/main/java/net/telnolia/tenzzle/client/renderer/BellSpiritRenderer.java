/*
 * Draws a glowing, translucent figure whose model, texture and animation depend on the spirit's
 * mode: modes 0–2 use the vanilla zombie, skeleton and evoker models with raised arms, and mode 3
 * uses a dragon model with flapping wings and a swaying tail. Each frame computes a fade from age
 * and lifetime, poses the shared model parts, then draws two faint offset echoes and the main
 * figure. Mode 1 adds a bow hung from the left arm, and mode 2 adds spinning rings built by ring
 * from stretched stroke segments. models and TEXTURES are both indexed by mode, so their order
 * must match.
 */
package net.telnolia.tenzzle.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.telnolia.tenzzle.client.model.BellModels;
import net.telnolia.tenzzle.entity.BellSpirit;

public final class BellSpiritRenderer extends EntityRenderer<BellSpirit> {
    private final ModelPart[] models;
    private final ModelPart bow = BellModels.bow(), stroke = BellModels.stroke();
    private static final ResourceLocation WHITE = ResourceLocation.withDefaultNamespace("textures/block/white_concrete.png");
    private static final ResourceLocation[] TEXTURES = {ResourceLocation.withDefaultNamespace("textures/entity/zombie/zombie.png"), ResourceLocation.withDefaultNamespace("textures/entity/skeleton/skeleton.png"), ResourceLocation.withDefaultNamespace("textures/entity/illager/evoker.png"), WHITE};

    public BellSpiritRenderer(final EntityRendererProvider.Context c) { super(c); models = new ModelPart[]{c.bakeLayer(ModelLayers.ZOMBIE), c.bakeLayer(ModelLayers.SKELETON), c.bakeLayer(ModelLayers.EVOKER), BellModels.dragon()}; }

    @Override
    public ResourceLocation getTextureLocation(final BellSpirit e) { return TEXTURES[e.mode()]; }

    @Override
    public void render(final BellSpirit e, final float yaw, final float partial, final PoseStack pose, final MultiBufferSource buffers, final int light) {
        // Fades in over the first 5 ticks and out over the last 12 before lifetime, clamped to 0
        // afterwards; e.g. lifetime 40, age 34 gives 1 × 6/12 = 0.5.
        final float age = e.age() + partial, fade = Math.min(1f, age / 5f) * Math.min(1f, Math.max(0f, (e.lifetime() - age) / 12f));
        float alpha = fade;
        // The dragon also fades from age 70 to 78 regardless of lifetime; at age 74 the fade is
        // halved, and from 78 on it is 0.
        if (e.mode() == 3 && age > 70f) alpha = fade * Math.max(0f, (78f - age) / 8f);
        // One ModelPart tree serves every spirit of this mode, so rotations left over from the
        // previous frame or entity must be cleared before posing.
        final ModelPart model = models[e.mode()]; model.getAllParts().forEach(ModelPart::resetPose);
        final int rgb = e.mode() == 3 ? 0xBAA1FF : 0x85FFE3;
        if (e.mode() < 3) {
            float arm = e.mode() == 0 ? -1.5f : e.mode() == 1 ? -2.5f : -2.1f;
            model.getChild("right_arm").xRot = arm; model.getChild("left_arm").xRot = arm;
            // The zombie's right arm swings once: the clamp maps ages 3–13 onto 0..1, so the sine
            // peaks at −2.2 rad at age 8 and is back to 0 from age 13; the body sway keeps going.
            if (e.mode() == 0) { model.getChild("right_arm").yRot = Mth.sin(Mth.clamp((age - 3f) / 10f, 0f, 1f) * Mth.PI) * -2.2f; model.getChild("body").yRot = Mth.sin(age * .2f) * .25f; }
            // Hides the evoker's folded-arms part so the separate arms show, then spreads them
            // outward.
            if (e.mode() == 2) { model.getChild("arms").visible = false; model.getChild("left_arm").zRot = -.5f; model.getChild("right_arm").zRot = .5f; }
        } else {
            // s is −1 and 1 for the two wings, so they mirror each other; the angle swings between
            // −0.45 and 0.85 rad times s.
            for (final int s : new int[]{-1, 1}) model.getChild("wing" + s).zRot = s * (.2f + Mth.sin(age * .35f) * .65f);
            // Each tail segment lags the one before by 0.4 rad of phase, so the sway travels down
            // the tail.
            for (int i = 0; i < 5; i++) model.getChild("tail" + i).yRot = Mth.sin(age * .12f - i * .4f) * .17f;
        }
        final VertexConsumer vc = buffers.getBuffer(RenderType.entityTranslucentEmissive(getTextureLocation(e)));
        // Two faint offset echoes first, then the main figure (echo 0)
        for (int echo = 2; echo >= 0; echo--) {
            // Echo n is shifted by 0.08n on x and 0.1n on z; non-dragon figures bob around 0.15
            // above the entity. The model is then turned to the entity's yaw.
            pose.pushPose(); pose.translate(echo * .08, e.mode() == 3 ? 0 : .15 + Math.sin(age * .1) * .08, echo * .1); pose.mulPose(Axis.YP.rotationDegrees(180f - e.getYRot()));
            // The negative Y scale flips model space, where y points down, into world space. The
            // −1.5 shift matches the usual living-entity transform that puts the feet at the
            // entity position; the dragon is instead pitched and scaled 1.65.
            if (e.mode() == 3) { pose.mulPose(Axis.XP.rotationDegrees(-e.getXRot())); pose.scale(1.65f, -1.65f, 1.65f); } else { pose.scale(-1f, -1f, 1f); pose.translate(0, -1.5, 0); }
            // Main figure alpha is up to 170, echoes up to 28; at fade 0.5 the main figure gets
            // 85. The alpha goes in the top byte of the ARGB tint.
            final int a = (int) ((echo == 0 ? 170 : 28) * alpha); model.render(pose, vc, LightTexture.FULL_BRIGHT, OverlayTexture.NO_OVERLAY, (a << 24) | rgb);
            // Placed in the left arm's transformed space, so it must run after the arm is posed;
            // only the main figure carries the bow.
            if (e.mode() == 1 && echo == 0) { pose.pushPose(); model.getChild("left_arm").translateAndRotate(pose); pose.translate(0, .65, 0); bow.render(pose, buffers.getBuffer(RenderType.entityTranslucentEmissive(WHITE)), LightTexture.FULL_BRIGHT, OverlayTexture.NO_OVERLAY, (a << 24) | 0xCCFFF7); pose.popPose(); }
            pose.popPose();
        }
        // Rings appear after 15 ticks: two horizontal ones turning in opposite directions at radii
        // 12 and 10.8, then three upright ones.
        if (e.mode() == 2 && age >= 15f) {
            final int col = ((int) (110f * alpha) << 24) | 0x66FFDA;
            ring(pose, buffers, 12f, .1f, age * .012f, col); ring(pose, buffers, 10.8f, .15f, -age * .018f, col);
            // The X rotation stands each ring upright, and the Y rotations of 0, 60 and 120
            // degrees fan the three out around the vertical axis.
            for (int i = 0; i < 3; i++) { pose.pushPose(); pose.mulPose(Axis.YP.rotationDegrees(i * 60)); pose.mulPose(Axis.XP.rotationDegrees(90)); ring(pose, buffers, 12f, 0f, age * .008f, col); pose.popPose(); }
        }
    }

    // Draws a circle out of 48 stretched stroke segments
    private void ring(final PoseStack pose, final MultiBufferSource buffers, final float radius, final float y, final float offset, final int color) {
        final VertexConsumer vc = buffers.getBuffer(RenderType.entityTranslucentEmissive(WHITE));
        for (int i = 0; i < 48; i++) {
            // Each segment sits at angle a on the circle. Rotating by −a about Y turns its local z
            // axis to (−sin a, 0, cos a), the circle's tangent there. z is stretched to the
            // per-segment arc length radius·2π/48, about 1.57 for radius 12.
            float a = i * Mth.TWO_PI / 48 + offset; pose.pushPose(); pose.translate(Mth.cos(a) * radius, y, Mth.sin(a) * radius); pose.mulPose(Axis.YP.rotation(-a)); pose.scale(.045f, .045f, radius * Mth.TWO_PI / 48); stroke.render(pose, vc, LightTexture.FULL_BRIGHT, OverlayTexture.NO_OVERLAY, color); pose.popPose();
        }
    }
}
