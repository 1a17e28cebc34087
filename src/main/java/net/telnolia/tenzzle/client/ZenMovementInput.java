/*
 * Reports the local player's movement direction to the server while the Zen skill is toggled on.
 * Each axis is reduced to -1, 0 or 1. A packet goes out when either axis changes, and also on
 * every tenth tick of the player. The two static fields carry the last values sent from one client
 * tick to the next.
 */
package net.telnolia.tenzzle.client;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.telnolia.tenzzle.network.ZenMovementPayload;
import net.telnolia.tenzzle.registry.skill.TemplateUniqueSkills;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

/** Sends the player's movement input to the server while Zen is toggled, on change or every 10 ticks. */
@EventBusSubscriber(modid = "tenzzle", value = Dist.CLIENT)
public final class ZenMovementInput {
    /**
     * 2 is outside the signum range of -1..1, so the first active tick after a reset always
     * differs and sends a packet.
     */
    private static int lastForward = 2, lastLeft = 2;

    @SubscribeEvent
    public static void sendMovement(final ClientTickEvent.Post event) {
        final Minecraft minecraft =
                Minecraft.getInstance();
        final LocalPlayer player = minecraft.player;
        if (player == null || !SkillAPI.getSkillsFrom(player)
                .getSkill(TemplateUniqueSkills.ZEN.get())
                .map(ManasSkillInstance::isToggled)
                .orElse(false)) {
            // Resetting while Zen is off or no player exists makes re-enabling send the current
            // input at once.
            lastForward = lastLeft = 2;
            return;
        }
        // While any screen is open both axes report 0, so opening a menu tells the server the
        // player stopped.
        final int forward = minecraft.screen == null ?
                (int) Math.signum(player.input.forwardImpulse) :
                0;
        final int left = minecraft.screen == null ? (int) Math.signum(player.input.leftImpulse) : 0;
        // The resend on ticks divisible by 10 repeats the current state even when it has not
        // changed.
        if (forward != lastForward || left != lastLeft || player.tickCount % 10 == 0) {
            PacketDistributor.sendToServer(new ZenMovementPayload(forward, left));
            lastForward = forward;
            lastLeft = left;
        }
    }
}
