/*
 * Shields entities whose Zen skill is toggled on, on the server side only. Incoming damage that
 * Zen.negatesDamage accepts is cancelled, and spiritual hurt is zeroed; both start a ZenDodge
 * teleport using the original amount.
 */
package net.telnolia.tenzzle.event;

import dev.architectury.event.EventResult;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.event.TensuraEntityEvents;

import net.minecraft.world.entity.LivingEntity;
import net.telnolia.tenzzle.ability.skill.unique.Zen;
import net.telnolia.tenzzle.registry.skill.TemplateUniqueSkills;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

@EventBusSubscriber(modid = "tenzzle")
public final class ZenDamageProtection {
    public static boolean isActive(LivingEntity entity) {
        return !entity.level().isClientSide() && SkillAPI.getSkillsFrom(entity)
                .getSkill(TemplateUniqueSkills.ZEN.get())
                .map(ManasSkillInstance::isToggled).orElse(false);
    }

    /**
     * Highest priority cancels the damage before lower-priority listeners that don't receive
     * cancelled events can see it.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void protectFromNonphysicalDamage(LivingIncomingDamageEvent event) {
        if (isActive(event.getEntity()) && Zen.negatesDamage(event.getSource())) {
            event.setCanceled(true);
            ZenDodge.onBlockedDamage(event.getEntity(), event.getAmount());
        }
    }

    /**
     * This is not an event-bus listener, so it has to be called during setup. The amount is read
     * before it is zeroed so the dodge still gets the real damage, and interruptFalse stops the
     * spiritual hit.
     */
    public static void registerSpiritualProtection() {
        TensuraEntityEvents.SPIRITUAL_HURT_EVENT.register(
                (target, attacker, damageType, multiplier, amount, source) -> {
                    if (!isActive(target)) {
                        return EventResult.pass();
                    }
                    ZenDodge.onBlockedDamage(target, amount.get());
                    amount.set(0.0F);
                    return EventResult.interruptFalse();
                });
    }
}
