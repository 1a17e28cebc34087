/*
 * Renders a reflection entity as a translucent copy of its owning player. It finds the owner by id
 * in the client level, picks the wide or slim player model to match the skin, and copies the
 * owner's crouch, riding, swim, walk and head state into that model. It then overrides the arms
 * and draws the model twice: a dark body, then a slightly larger emissive violet shell. Nothing is
 * drawn when the owner is not in the level, is invisible or is a spectator.
 */
package net.telnolia.tenzzle.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.resources.PlayerSkin;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.telnolia.tenzzle.entity.SelfReflection;

public final class SelfReflectionRenderer extends EntityRenderer<SelfReflection> {
    /**
     * Built once and shared by every reflection, so all pose state is written again each frame
     * before drawing.
     */
    private final PlayerModel<AbstractClientPlayer> wide, slim;
    private static final ResourceLocation FALLBACK = ResourceLocation.withDefaultNamespace("textures/entity/player/wide/steve.png");

    public SelfReflectionRenderer(final EntityRendererProvider.Context c) { super(c); wide = new PlayerModel<>(c.bakeLayer(ModelLayers.PLAYER), false); slim = new PlayerModel<>(c.bakeLayer(ModelLayers.PLAYER_SLIM), true); }

    @Override
    public ResourceLocation getTextureLocation(final SelfReflection e) { return e.level().getEntity(e.ownerId()) instanceof AbstractClientPlayer p ? p.getSkin().texture() : FALLBACK; }

    @Override
    public void render(final SelfReflection e, final float yaw, final float partial, final PoseStack pose, final MultiBufferSource buffers, final int light) {
        if (!(e.level().getEntity(e.ownerId()) instanceof AbstractClientPlayer player) || player.isInvisible() || player.isSpectator()) return;
        final PlayerModel<AbstractClientPlayer> model = player.getSkin().model() == PlayerSkin.Model.SLIM ? slim : wide;
        // Fades in over 3 ticks and out over the final 8 ticks of life(); e.g. life 40, age 36
        // gives 0.5.
        final float age = e.tickCount + partial, alpha = Math.min(1f, age / 3f) * Math.min(1f, (e.life() - age) / 8f);
        // Parts may have been hidden or posed by another reflection, so visibility is restored;
        // attackTime 0 keeps setupAnim from adding a swing.
        model.setAllVisible(true); model.crouching = player.isCrouching(); model.attackTime = 0; model.riding = player.isPassenger(); model.swimAmount = player.getSwimAmount(partial);
        // Head yaw is passed relative to the body so the head turns as the owner's does.
        model.setupAnim(player, player.walkAnimation.position(partial), player.walkAnimation.speed(partial), player.tickCount + partial, Mth.wrapDegrees(player.getYHeadRot() - player.yBodyRot), player.getXRot());
        // Set after setupAnim so it wins, holding the right arm forward with a bob and the left
        // arm half raised. The sleeves are copied again because setupAnim synced them to the old
        // arm angles.
        model.rightArm.xRot = -1.4f + Mth.sin(age * .2f) * .18f; model.leftArm.xRot = -.7f; model.rightSleeve.copyFrom(model.rightArm); model.leftSleeve.copyFrom(model.leftArm);
        // Faces the owner's interpolated body yaw, not the reflection's. Scaling by the player's
        // scale with X and Y negated, then shifting −1.5, is the usual living-entity transform
        // that puts the feet at the entity position.
        pose.pushPose(); pose.mulPose(Axis.YP.rotationDegrees(180f - Mth.rotLerp(partial, player.yBodyRotO, player.yBodyRot))); final float s = player.getScale(); pose.scale(-s, -s, s); pose.translate(0, -1.5, 0);
        model.renderToBuffer(pose, buffers.getBuffer(RenderType.entityTranslucent(player.getSkin().texture())), LightTexture.FULL_BRIGHT, OverlayTexture.NO_OVERLAY, ((int) (195f * alpha) << 24) | 0x321345);
        // A 2.5% larger emissive pass at alpha up to 75 wraps the dark body in a violet glow.
        pose.scale(1.025f, 1.025f, 1.025f); model.renderToBuffer(pose, buffers.getBuffer(RenderType.entityTranslucentEmissive(player.getSkin().texture())), LightTexture.FULL_BRIGHT, OverlayTexture.NO_OVERLAY, ((int) (75f * alpha) << 24) | 0xB34AFF);
        pose.popPose();
    }
}
