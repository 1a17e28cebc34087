// Stand-in for the ManasCore mod: routes the game's damage and tick events to the entities' skills.
package io.github.manasmods.manascore;

import io.github.manasmods.manascore.network.api.util.Changeable;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

import java.util.List;

@Mod("manascore")
@EventBusSubscriber(modid = "manascore")
public final class ManasCore {
    /** A skill returning false from onBeingDamaged cancels the hit. */
    @SubscribeEvent
    public static void beingDamaged(LivingIncomingDamageEvent event) {
        LivingEntity entity = event.getEntity();
        for (ManasSkillInstance instance : List.copyOf(SkillAPI.getSkillsFrom(entity).getLearnedSkills())) {
            if (!instance.onBeingDamaged(entity, event.getSource(), event.getAmount())) {
                event.setCanceled(true);
                return;
            }
        }
    }

    /** Skills may change the damage about to be taken; one returning false ends the round. */
    @SubscribeEvent
    public static void takenDamage(LivingDamageEvent.Pre event) {
        LivingEntity entity = event.getEntity();
        Changeable<Float> amount = Changeable.of(event.getNewDamage());
        for (ManasSkillInstance instance : List.copyOf(SkillAPI.getSkillsFrom(entity).getLearnedSkills())) {
            if (!instance.onTakenDamage(entity, event.getSource(), amount)) break;
        }
        event.setNewDamage(amount.get() == null ? 0 : amount.get());
    }

    /** After each server-side tick of a living entity: cooldowns, ticking skills and held skill keys. */
    @SubscribeEvent
    public static void tick(EntityTickEvent.Post event) {
        if (event.getEntity() instanceof LivingEntity entity && !entity.level().isClientSide()) SkillAPI.getSkillsFrom(entity).tick();
    }
}
