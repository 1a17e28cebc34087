/*
 * For players who hold the Bell Caller skill, hangs a bell model below the left arm. drawBell is
 * public and static, so any caller can draw the same bell from a pose stack and a buffer source.
 * It rocks the bell's "bell" child by age and swing amount, then renders the part twice with a
 * tinted gold-block texture: once as a core and once as a larger, fainter halo.
 */
package net.telnolia.tenzzle.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import io.github.manasmods.manascore.skill.api.SkillAPI;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.telnolia.tenzzle.client.model.BellModels;
import net.telnolia.tenzzle.registry.skill.TemplateUniqueSkills;

/** Draws a gold bell hanging from the left arm. */
public final class BellArmLayer extends RenderLayer<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> {
    private static final ResourceLocation TEXTURE = ResourceLocation.withDefaultNamespace("textures/block/gold_block.png");
    /**
     * Holder class: BELL is built on first access, inside the first drawBell call. The one
     * ModelPart is shared by every caller, which is why drawBell sets its rotations each time.
     */
    private static final class Geometry {
        private static final ModelPart BELL = BellModels.bell();
    }

    public BellArmLayer(RenderLayerParent<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> parent) { super(parent); }

    @Override
    public void render(PoseStack pose, MultiBufferSource source, int light, AbstractClientPlayer player, float swing, float amount, float partial, float age, float yaw, float pitch) {
        if (player.isInvisible() || player.isSpectator() || SkillAPI.getSkillsFrom(player).getSkill(TemplateUniqueSkills.BELL_CALLER.get()).isEmpty()) return;
        pose.pushPose();
        getParentModel().leftArm.translateAndRotate(pose);
        // Moves 0.6 units along the arm's local Y from its pivot, after the arm's own transform.
        pose.translate(0, 0.6D, 0);
        drawBell(pose, source, age, amount);
        pose.popPose();
    }

    public static void drawBell(PoseStack pose, MultiBufferSource source, float age, float swing) {
        ModelPart bell = Geometry.BELL;
        pose.pushPose();
        // Roll amplitude is 0.13 + 0.35 × swing radians, for example 0.48 at swing 1, with a
        // period of about 42 ticks. The pitch below uses 0.12 radians over about 52 ticks, so the
        // two motions drift apart.
        bell.getChild("bell").zRot = (float) Math.sin(age * 0.15) * (0.13F + swing * 0.35F);
        bell.getChild("bell").xRot = (float) Math.cos(age * 0.12) * 0.12F;
        VertexConsumer buffer = source.getBuffer(RenderType.entityTranslucentEmissive(TEXTURE));
        // Core alpha is 0xb0 (176), and the 1.1× halo after it uses 0x35 (53) with the same tint.
        bell.render(pose, buffer, LightTexture.FULL_BRIGHT, OverlayTexture.NO_OVERLAY, 0xb088ffef);
        pose.scale(1.1F, 1.1F, 1.1F);
        bell.render(pose, buffer, LightTexture.FULL_BRIGHT, OverlayTexture.NO_OVERLAY, 0x3588ffef);
        pose.popPose();
    }
}
