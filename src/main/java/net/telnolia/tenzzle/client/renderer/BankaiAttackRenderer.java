/*
 * Draws a Bankai attack entity as flat, full-bright quads textured with a slash image from the
 * "tensura" namespace, with the look chosen by the entity's kind. Kind 2 draws nothing. Kind 0
 * draws one slash facing along the entity's yaw and pitch. Any other kind draws a cluster of
 * spinning quads one block up. quad builds a square centred on the current origin in the local XY
 * plane, and vertex writes each corner with full light and a +Z normal. The entity's colour
 * supplies RGB, and alpha is set here.
 */
package net.telnolia.tenzzle.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.telnolia.tenzzle.entity.BankaiAttack;

public final class BankaiAttackRenderer extends EntityRenderer<BankaiAttack> {
    private static final ResourceLocation SLASH = ResourceLocation.fromNamespaceAndPath("tensura", "textures/entity/projectiles/slash/aura_slash.png");
    public BankaiAttackRenderer(EntityRendererProvider.Context context) { super(context); }
    public ResourceLocation getTextureLocation(BankaiAttack entity) { return SLASH; }
    public void render(BankaiAttack entity, float yaw, float partial, PoseStack pose, MultiBufferSource buffers, int light) {
        float age = entity.tickCount + partial;
        // Returns before pushPose, so the pose stack stays balanced.
        if (entity.kind() == 2) return;
        pose.pushPose();
        VertexConsumer buffer = buffers.getBuffer(RenderType.entityTranslucentEmissive(SLASH));
        if (entity.kind() == 0) {
            pose.mulPose(Axis.YP.rotationDegrees(180.0F - entity.getYRot()));
            pose.mulPose(Axis.XP.rotationDegrees(entity.getXRot()));
            pose.mulPose(Axis.ZP.rotationDegrees(-20.0F));
            // The outer quad takes the entity colour at alpha 0xdc (220). The inner white quad is
            // 0.78 of its size at alpha 0xb0 and is nudged 0.025 along local Z so the two layers
            // do not fight for depth.
            quad(pose, buffer, entity.size(), 0xdc000000 | (entity.color() & 0xffffff));
            pose.translate(0.0, 0.0, 0.025);
            quad(pose, buffer, entity.size() * 0.78F, 0xb0ffffff);
        } else {
            pose.translate(0, 1.0F, 0);
            // Uses whole ticks, so the burst windows are ticks 12-23, 30-41 and 48-63; for example
            // tick 35 is in a burst and tick 25 is not.
            int phase = entity.tickCount;
            boolean desperation = (phase >= 12 && phase < 24) || (phase >= 30 && phase < 42) || (phase >= 48 && phase < 64);
            int alpha = desperation ? 220 : 65;
            // During a burst, 7 quads of size 5.8 are drawn at alpha 220; otherwise 3 quads of
            // size 2.7 are drawn at alpha 65.
            for (int i = 0; i < (desperation ? 7 : 3); i++) {
                pose.pushPose();
                // Each quad starts 51 degrees further round Y and 27 degrees more tilted on X than
                // the one before, then spins at 29 degrees per tick on Y and 13 on Z. The inner
                // push and pop keep each quad's rotations separate.
                pose.mulPose(Axis.YP.rotationDegrees(age * 29.0F + i * 51));
                pose.mulPose(Axis.XP.rotationDegrees(25 + i * 27));
                pose.mulPose(Axis.ZP.rotationDegrees(age * 13.0F));
                quad(pose, buffer, desperation ? 5.8F : 2.7F, (alpha << 24) | (entity.color() & 0xffffff));
                pose.popPose();
            }
        }
        pose.popPose();
    }
    private static void quad(PoseStack pose, VertexConsumer buffer, float size, int color) {
        // Corners go (-s,-s), (s,-s), (s,s), (-s,s), with v = 1 on the bottom edge, so the texture
        // maps upright onto the square.
        float s = size * 0.5F;
        vertex(pose, buffer, -s, -s, 0, 1, color); vertex(pose, buffer, s, -s, 1, 1, color);
        vertex(pose, buffer, s, s, 1, 0, color); vertex(pose, buffer, -s, s, 0, 0, color);
    }
    private static void vertex(PoseStack pose, VertexConsumer buffer, float x, float y, float u, float v, int color) {
        buffer.addVertex(pose.last(), x, y, 0).setColor(color).setUv(u, v).setOverlay(OverlayTexture.NO_OVERLAY).setLight(LightTexture.FULL_BRIGHT).setNormal(pose.last(), 0, 0, 1);
    }
}
