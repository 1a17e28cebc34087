/*
 * Draws a handbell on the first-person left arm, only for players who hold the Bell Caller skill
 * and are neither invisible nor spectating. The handler moves the pose to the arm's shoulder and
 * then hands drawing to BellArmLayer.
 */
package net.telnolia.tenzzle.client;

import com.mojang.blaze3d.vertex.PoseStack;

import io.github.manasmods.manascore.skill.api.SkillAPI;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.resources.PlayerSkin;
import net.minecraft.world.entity.HumanoidArm;
import net.telnolia.tenzzle.client.renderer.BellArmLayer;
import net.telnolia.tenzzle.registry.skill.TemplateUniqueSkills;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RenderArmEvent;

/** Draws the Bell Caller handbell on the first-person left arm. */
@EventBusSubscriber(modid = "tenzzle", value = Dist.CLIENT)
public final class BellFirstPerson {
    @SubscribeEvent
    public static void arm(final RenderArmEvent event) {
        final AbstractClientPlayer player = event.getPlayer();
        if (event.getArm() != HumanoidArm.LEFT || player.isInvisible() || player.isSpectator() ||
                SkillAPI.getSkillsFrom(player).getSkill(TemplateUniqueSkills.BELL_CALLER.get()).isEmpty()) {
            return;
        }
        final PoseStack pose = event.getPoseStack();
        // Push and pop keep the translation from leaking into the rest of the arm rendering that
        // shares this pose stack.
        pose.pushPose();
        // Shoulder pivot height differs between slim (2.5px) and classic (2px) arms.
        final float shoulder = player.getSkin().model() == PlayerSkin.Model.SLIM ? 2.5F : 2;
        // Values are in blocks: 5/16 is the arm's 5 px pivot offset. The shoulder height is
        // converted from pixels, then 0.60 is added to move along the arm. For a slim arm this
        // gives a y of 2.5/16 + 0.60 = 0.75625.
        pose.translate(5.0F / 16.0F, shoulder / 16.0F + 0.60F, 0.0F);
        // Passes the player's tick count as the animation clock and 0 as the final argument.
        BellArmLayer.drawBell(pose, event.getMultiBufferSource(), player.tickCount, 0.0F);
        pose.popPose();
    }
}
