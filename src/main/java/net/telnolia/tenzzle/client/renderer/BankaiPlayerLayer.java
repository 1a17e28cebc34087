/*
 * Player render layer that, while the owner's Bankai skill instance has "BankaiPowered" set in its
 * tag, draws the parent player model again over itself with a white texture tinted in the owner's
 * Bankai colour. The shell pulses slightly larger than the body. In the "BankaiSword" stance the
 * arms are drawn again at much higher opacity. While a barrier is active, another larger shell is
 * added. Every pass uses one full-bright translucent buffer.
 */
package net.telnolia.tenzzle.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.telnolia.tenzzle.event.BankaiCombat;

/** A powered Bankai draws a tinted glow over the owner's model. */
public final class BankaiPlayerLayer extends RenderLayer<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> {
    public static final ResourceLocation WHITE = ResourceLocation.withDefaultNamespace("textures/block/white_concrete.png");
    
    public BankaiPlayerLayer(RenderLayerParent<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> parent) {
        super(parent);
    }
    
    @Override
    public void render(PoseStack pose, MultiBufferSource source, int light, AbstractClientPlayer owner, float limbSwing, float swingAmount, float partialTicks, float ageInTicks, float netHeadYaw, float headPitch) {
        if (!owner.isAlive() || owner.isSpectator() || owner.isInvisible() || BankaiCombat.skill(owner).isEmpty()
            || !BankaiCombat.skill(owner).orElseThrow().getOrCreateTag().getBoolean("BankaiPowered")) return;
        // The alpha byte is dropped so each pass can OR in its own alpha.
        int rgb = BankaiCombat.color(owner.getUUID()) & 0xffffff;
        VertexConsumer buffer = source.getBuffer(RenderType.entityTranslucentEmissive(WHITE));
        // The parent model is already posed for this frame, so the shells follow the player's
        // animation without calling setupAnim.
        PlayerModel<AbstractClientPlayer> model = getParentModel();
        pose.pushPose();
        // The scale swings between 1.018 and 1.032, with a period of 2π / 0.18, or about 35 ticks.
        float pulse = 1.025F + 0.007F * (float) Math.sin(ageInTicks * 0.18);
        pose.scale(pulse, pulse, pulse);
        // Alpha 0x20 (32) gives a faint full-body shell.
        model.renderToBuffer(pose, buffer, LightTexture.FULL_BRIGHT, OverlayTexture.NO_OVERLAY, 0x20000000 | rgb);
        if (BankaiCombat.stance(owner, "BankaiSword")) {
            // Alpha 0xa0 (160) makes the arms stand out over the shell at the same scale.
            model.leftArm.render(pose, buffer, LightTexture.FULL_BRIGHT, OverlayTexture.NO_OVERLAY, 0xa0000000 | rgb);
            model.rightArm.render(pose, buffer, LightTexture.FULL_BRIGHT, OverlayTexture.NO_OVERLAY, 0xa0000000 | rgb);
        }
        CompoundTag tag = BankaiCombat.skill(owner).orElseThrow().getOrCreateTag();
        // Both conditions must hold: a positive BankaiBarrier value and a BankaiBarrierEnd later
        // than the current game time in ticks.
        if (tag.getDouble("BankaiBarrier") > 0 && tag.getLong("BankaiBarrierEnd") > owner.level().getGameTime()) {
            // Multiplies onto the pulse, so at a pulse of 1.025 the barrier shell is about 1.061
            // times the model size, drawn at alpha 0x55 (85).
            pose.scale(1.035F, 1.035F, 1.035F);
            model.renderToBuffer(pose, buffer, LightTexture.FULL_BRIGHT, OverlayTexture.NO_OVERLAY, 0x55000000 | rgb);
        }
        pose.popPose();
    }
}
