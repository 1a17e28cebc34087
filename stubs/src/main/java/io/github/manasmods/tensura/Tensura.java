// Stand-in for the Tensura mod: registers its content and turns damage of spiritual types into spiritual damage.
package io.github.manasmods.tensura;

import io.github.manasmods.tensura.damage.TensuraDamageHelper;
import io.github.manasmods.tensura.damage.TensuraDamageTypes;
import io.github.manasmods.tensura.registry.attribute.TensuraAttributes;
import io.github.manasmods.tensura.registry.particle.TensuraParticleTypes;
import io.github.manasmods.tensura.registry.sound.TensuraSoundEvents;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;

import java.util.Objects;

@Mod("tensura")
@EventBusSubscriber(modid = "tensura")
public final class Tensura {
    public Tensura() {
        // Touching one field of each registers the whole class's content (attributes, damage types, particles, sounds).
        Objects.requireNonNull(TensuraAttributes.MAX_MAGICULE);
        Objects.requireNonNull(TensuraDamageTypes.MAGIC_GENERIC);
        Objects.requireNonNull(TensuraParticleTypes.SOUL);
        Objects.requireNonNull(TensuraSoundEvents.INSTANT_MOVE);
    }

    /** Once a hit has dealt damage, its spiritual share strikes the spirit too. */
    @SubscribeEvent
    public static void spiritualDamage(LivingDamageEvent.Post event) {
        float multiplier = TensuraDamageHelper.getSpiritualMultiplier(event.getSource());
        if (multiplier > 0 && event.getNewDamage() > 0)
            TensuraDamageHelper.damageSpiritually(event.getEntity(), event.getSource(), event.getNewDamage(), multiplier);
    }
}
