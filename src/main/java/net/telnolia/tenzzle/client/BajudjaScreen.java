/*
 * Runs a client-side field-of-view pulse for DURATION ticks after begin() arms the shared
 * countdown. The tick handler counts it down and clears it when no level is loaded. The FOV
 * handler reads it each frame to add up to 22 degrees on top of the configured FOV.
 */
package net.telnolia.tenzzle.client;

import net.minecraft.client.Minecraft;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.ViewportEvent;

/** Client-only FOV pulse started by {@link #begin()}. */
@EventBusSubscriber(modid = "tenzzle", value = Dist.CLIENT)
public final class BajudjaScreen {
    private static final int DURATION = 36;
    private static int remaining;

    public static void begin() {
        remaining = DURATION;
    }

    @SubscribeEvent
    public static void tick(final ClientTickEvent.Post event) {
        if (Minecraft.getInstance().level == null) {
            // Clearing here stops a pulse started before leaving a world from resuming in the next
            // one.
            remaining = 0;
        } else if (!Minecraft.getInstance().isPaused() && remaining > 0) {
            remaining--;
        }
    }

    /**
     * Widens the FOV quickly over the first 7 ticks, then eases it back over the remaining 29.
     */
    @SubscribeEvent
    public static void fov(final ViewportEvent.ComputeFov event) {
        // Only FOV values based on the configured setting are adjusted.
        if (remaining <= 0 || !event.usedConfiguredFov()) {
            return;
        }
        // The partial tick smooths the curve between ticks. At elapsed 3.5 the spring is sin(π/4)
        // ≈ 0.71 (+15.6°); at 21.5 it is (14.5/29)² = 0.25 (+5.5°).
        final double elapsed = DURATION - remaining + event.getPartialTick();
        final double spring = elapsed < 7
                ? Math.sin(elapsed / 7 * Math.PI / 2)
                : Math.pow(Math.max(0, (DURATION - elapsed) / 29), 2);
        // Capped at 150 so a high configured FOV cannot be pushed beyond that.
        event.setFOV(Math.min(150, event.getFOV() + 22 * spring));
    }
}
