// Stand-in for Tensura's TensuraEntityEvents: the spiritual damage event (listeners until one interrupts).
package io.github.manasmods.tensura.event;

import dev.architectury.event.Event;
import dev.architectury.event.EventFactory;
import dev.architectury.event.EventResult;
import io.github.manasmods.manascore.network.api.util.Changeable;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

public interface TensuraEntityEvents {
    /** Fired before spiritual damage lands; an interrupting result or an amount of 0 keeps it off. */
    Event<SpiritualHurt> SPIRITUAL_HURT_EVENT = EventFactory.createEventResult();

    @FunctionalInterface
    interface SpiritualHurt {
        /** original: the damage the hit dealt; multiplier: the share of it that is spiritual. */
        EventResult hurt(LivingEntity target, Entity attacker, float original, float multiplier,
                         Changeable<Float> amount, Changeable<DamageSource> source);
    }
}
