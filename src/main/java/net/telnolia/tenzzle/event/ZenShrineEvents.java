/*
 * Runs after each entity tick, so the shrine logic sees the state that tick left behind. The Zen
 * instance found in the entity's skill storage is passed straight to ZenShrine.tick.
 */
package net.telnolia.tenzzle.event;

import io.github.manasmods.manascore.skill.api.SkillAPI;

import net.minecraft.world.entity.LivingEntity;
import net.telnolia.tenzzle.ability.skill.unique.ZenShrine;
import net.telnolia.tenzzle.registry.skill.TemplateUniqueSkills;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

/** Ticks the Zen shrine on the server for every living entity that has Zen. */
@EventBusSubscriber(modid = "tenzzle")
public final class ZenShrineEvents {
    @SubscribeEvent
    public static void tick(EntityTickEvent.Post event) {
        // Client-side copies and non-living entities stop here, so the shrine logic runs only on
        // the server.
        if (!(event.getEntity() instanceof LivingEntity caster) || caster.level().isClientSide()) return;
        SkillAPI.getSkillsFrom(caster).getSkill(TemplateUniqueSkills.ZEN.get())
                .ifPresent(instance -> ZenShrine.tick(instance, caster));
    }
}
