/*
 * Adds a drifting violet after-image beside a player who has THE_SELF skill. The parent player
 * model is drawn twice more with the player's own skin, offset from the body and tinted. It reuses
 * whatever pose the parent renderer already set on the model for this frame.
 */
package net.telnolia.tenzzle.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import io.github.manasmods.manascore.skill.api.SkillAPI;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.telnolia.tenzzle.registry.skill.TemplateUniqueSkills;

public final class SelfPlayerLayer extends RenderLayer<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> {
    public SelfPlayerLayer(final RenderLayerParent<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> parent) { super(parent); }

    @Override
    public void render(final PoseStack pose, final MultiBufferSource buffers, final int light, final AbstractClientPlayer player, final float walk, final float amount, final float partial, final float age, final float yaw, final float pitch) {
        // Drawn only for visible, non-spectator players who hold the skill.
        if (player.isInvisible() || player.isSpectator() || SkillAPI.getSkillsFrom(player).getSkill(TemplateUniqueSkills.THE_SELF.get()).isEmpty()) return;
        pose.pushPose();
        // Three waves with different rates drift the copy around the point (0.35, 0, 0.17), so the
        // motion does not repeat quickly.
        pose.translate(.35 + Math.sin(age * .065) * .10, Math.sin(age * .085) * .025, .17 + Math.cos(age * .05) * .06);
        final VertexConsumer violet = buffers.getBuffer(RenderType.entityTranslucent(player.getSkin().texture()));
        // Dark violet tint at alpha 0x78 (120) in packed ARGB.
        getParentModel().renderToBuffer(pose, violet, LightTexture.FULL_BRIGHT, OverlayTexture.NO_OVERLAY, 0x78301849);
        // Adds to the previous shift, so the second pass sits a little further out and 1.2%
        // larger. Its lighter purple at alpha 0x3A reads as a faint halo.
        pose.translate(.04, 0, .025); pose.scale(1.012f, 1.012f, 1.012f);
        getParentModel().renderToBuffer(pose, violet, LightTexture.FULL_BRIGHT, OverlayTexture.NO_OVERLAY, 0x3AA13FFF);
        pose.popPose();
    }
}
