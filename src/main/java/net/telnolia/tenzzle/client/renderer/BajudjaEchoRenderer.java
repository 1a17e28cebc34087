/*
 * Draws each echo as a see-through, full-bright pink copy of its owner's player model, finding the
 * owner in the client level through the echo's ownerId. The wide or slim model is chosen from the
 * owner's skin and posed standing still, with only the head pitch following the echo. It is then
 * drawn twice, as a core and as a slightly larger, fainter halo. Both passes fade out over the
 * last 20 ticks of the echo's life. Nothing is drawn when the owner is not a loaded client player,
 * is a spectator or is invisible.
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
import net.minecraft.world.entity.Entity;
import net.telnolia.tenzzle.entity.BajudjaEcho;

/** Pink ghost of the owner's skin for every echo. */
public final class BajudjaEchoRenderer extends EntityRenderer<BajudjaEcho> {
    /**
     * Both models are baked once in the constructor and shared by every echo this renderer draws,
     * so pose flags left by one draw carry into the next unless render resets them.
     */
    private final PlayerModel<AbstractClientPlayer> wide;
    private final PlayerModel<AbstractClientPlayer> slim;
    
    public BajudjaEchoRenderer(EntityRendererProvider.Context context) {
        super(context);
        wide = new PlayerModel<>(context.bakeLayer(ModelLayers.PLAYER), false);
        slim = new PlayerModel<>(context.bakeLayer(ModelLayers.PLAYER_SLIM), true);
    }
    
    @Override
    public ResourceLocation getTextureLocation(BajudjaEcho entity) {
        Entity owner = entity.level().getEntity(entity.ownerId());
        // When the owner is not found or is not a client player, the default wide Steve skin is
        // used instead.
        return owner instanceof AbstractClientPlayer player ? player.getSkin().texture()
            : ResourceLocation.withDefaultNamespace("textures/entity/player/wide/steve.png");
    }
    
    @Override
    public void render(BajudjaEcho entity, float yaw, float partialTicks, PoseStack pose, MultiBufferSource source, int light) {
        if (!(entity.level().getEntity(entity.ownerId()) instanceof AbstractClientPlayer owner)
            || owner.isSpectator() || owner.isInvisible()) {
            return;
        }
        PlayerModel<AbstractClientPlayer> model = owner.getSkin().model() == PlayerSkin.Model.SLIM ? slim : wide;
        float age = entity.tickCount + partialTicks;
        // Remaining life over 20 ticks, clamped to 0..1; for example life 100, tickCount 90 and
        // partialTicks 0.5 give (100 - 90.5) / 20 = 0.475, and any age up to 80 gives 1.
        float alpha = Math.max(0.0F, Math.min(1.0F, (entity.life() - age) / 20.0F));
        // The model is shared, so state from an earlier draw is cleared here; this keeps the ghost
        // upright, unmounted and not mid-swing.
        model.setAllVisible(true);
        model.crouching = false;
        model.riding = false;
        model.swimAmount = 0.0F;
        model.attackTime = 0.0F;
        // Limb swing, age and head yaw are all zero, so the body holds a fixed pose and only the
        // head tilts with the echo's pitch.
        model.setupAnim(owner, 0.0F, 0.0F, 0.0F, 0.0F, entity.getXRot());
        pose.pushPose();
        // This is the usual entity-model transform: turn to the echo's yaw, flip X and Y with the
        // owner's scale, then shift 1.5 model units so the model lands on the entity position.
        pose.mulPose(Axis.YP.rotationDegrees(180.0F - entity.getYRot()));
        float scale = owner.getScale();
        pose.scale(-scale, -scale, scale);
        pose.translate(0.0, -1.5, 0.0);
        // The alpha byte is 165 times the fade, for example 0.475 gives 78, over a pink RGB;
        // full-bright emissive rendering ignores world light.
        model.renderToBuffer(pose, source.getBuffer(RenderType.entityTranslucentEmissive(getTextureLocation(entity))),
            LightTexture.FULL_BRIGHT, OverlayTexture.NO_OVERLAY, (int) (165.0F * alpha) << 24 | 0xff55b8);
        // Enlarges on top of the current pose for a lighter pink halo whose alpha peaks at 55.
        pose.scale(1.035F, 1.035F, 1.035F);
        model.renderToBuffer(pose, source.getBuffer(RenderType.entityTranslucentEmissive(getTextureLocation(entity))),
            LightTexture.FULL_BRIGHT, OverlayTexture.NO_OVERLAY, (int) (55.0F * alpha) << 24 | 0xffb9ed);
        pose.popPose();
    }
}
