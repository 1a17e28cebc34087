/*
 * Forwards every EntityTickEvent.Post, fired after an entity's tick has run, to
 * ZenProjectile.holdAfterMovement without filtering.
 */
package net.telnolia.tenzzle.event;

import net.telnolia.tenzzle.entity.ZenProjectile;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

@EventBusSubscriber(modid = "tenzzle")
public final class ZenAnchorEvents {
    @SubscribeEvent
    public static void holdAfterMovement(EntityTickEvent.Post event) {
        ZenProjectile.holdAfterMovement(event);
    }
}
