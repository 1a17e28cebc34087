/*
 * Player render layer that draws BeheadedModel attached to the parent model's head for players who
 * hold the Beheaded unique skill. The extra model is posed from the same animation inputs as the
 * player, plus its own applyMovement. While BeheadedRevival.age is zero or more, the head eases
 * into place over 40 ticks. It uses a cutout texture at full brightness, keeping the player's hurt
 * overlay.
 */
package net.telnolia.tenzzle.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import io.github.manasmods.manascore.skill.api.SkillAPI;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.telnolia.tenzzle.client.model.BeheadedModel;
import net.telnolia.tenzzle.event.BeheadedRevival;
import net.telnolia.tenzzle.registry.skill.TemplateUniqueSkills;

public class BeheadedHeadLayer extends RenderLayer<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> {
    private static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath("tenzzle", "textures/entity/beheaded.png");
    private final BeheadedModel model;
    
    public BeheadedHeadLayer(RenderLayerParent<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> parent, EntityModelSet set) {
        super(parent);
        this.model = new BeheadedModel(set.bakeLayer(BeheadedModel.LAYER_LOCATION));
    }

    @Override
    public void render(PoseStack pose, MultiBufferSource buffer, int light, AbstractClientPlayer player, float limbSwing, float limbSwingAmount, float partialTick, float ageInTicks, float netHeadYaw, float headPitch) {
        int rebirthAge = BeheadedRevival.age(player);
        // An invisible player still shows the head while a revival is running (age 0 or more);
        // spectators and players without the skill never do.
        if ((player.isInvisible() && rebirthAge < 0) || player.isSpectator() || SkillAPI.getSkillsFrom(player).getSkill(TemplateUniqueSkills.BEHEADED.get()).isEmpty()) return;

        model.setupAnim(player, limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch);
        model.applyMovement(player, partialTick);

        pose.pushPose();
        if (rebirthAge >= 0) {
            // The progress is eased by smoothstep; for example age 10 at partialTick 0 gives 0.25,
            // which eases to 0.156, leaving an offset of 0.844 × 1.45 ≈ 1.22 along model Y. The
            // offset reaches zero at 40 ticks.
            float progress = Mth.clamp((rebirthAge + partialTick) / 40.0F, 0.0F, 1.0F);
            progress = progress * progress * (3.0F - 2.0F * progress);
            pose.translate(0.0, (1.0F - progress) * 1.45, 0.0);
        }
        // Applied after the revival offset, so the head bone's position and rotation carry the
        // extra model, and it turns with the player's head.
        this.getParentModel().head.translateAndRotate(pose);

        // Place the model origin at the neck.
        pose.translate(0.0, -1.375, 0.0);

        VertexConsumer vertexconsumer = buffer.getBuffer(RenderType.entityCutoutNoCull(TEXTURE));
        // Passing the player to getOverlayCoords keeps the red hurt tint on the head; the colour
        // is opaque white, so the texture is not tinted.
        this.model.renderToBuffer(pose, vertexconsumer, LightTexture.FULL_BRIGHT, LivingEntityRenderer.getOverlayCoords(player, 0), 0xFFFFFFFF);
        pose.popPose();
    }
}
