/*
 * On the client, while the player is in the trial dimension and the camera is not inside a fluid,
 * tints the fog a fixed grey and pulls its far edge in to at most 30 blocks. Outside these
 * conditions the fog is left to other handlers.
 */
package net.telnolia.tenzzle.event;

import net.minecraft.client.Minecraft;
import net.minecraft.world.level.material.FogType;
import net.telnolia.tenzzle.entity.ZenPortal;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ViewportEvent;

@EventBusSubscriber(modid = "tenzzle", value = Dist.CLIENT)
public final class MidasAtmosphere {
    private static boolean inTrial() {
        // Returns false when no level is loaded, so the handlers do nothing then.
        return Minecraft.getInstance().level != null
                && Minecraft.getInstance().level.dimension().equals(ZenPortal.TRIAL);
    }

    @SubscribeEvent
    public static void color(ViewportEvent.ComputeFogColor event) {
        if (inTrial() && event.getCamera().getFluidInCamera() == FogType.NONE) {
            event.setRed(0.64F);
            event.setGreen(0.66F);
            event.setBlue(0.67F);
        }
    }

    @SubscribeEvent
    public static void fog(ViewportEvent.RenderFog event) {
        if (inTrial() && event.getCamera().getFluidInCamera() == FogType.NONE) {
            event.setNearPlaneDistance(0.0F);
            // Only ever shortens the fog: a far plane of 12 stays 12, while 200 becomes 30.
            event.setFarPlaneDistance(Math.min(event.getFarPlaneDistance(), 30.0F));
            // NeoForge applies the changed distances only when this event is cancelled.
            event.setCanceled(true);
        }
    }
}
