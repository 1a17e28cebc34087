/*
 * Wraps the skill's press call inside SkillStorage.startHoldSkill, so a cast-started event is
 * posted only when the press actually took. The held state, a copy of the instance and a rejection
 * scope are all taken around the press. No event is posted on the client, during Self echoes, for
 * skills already held, or for presses that failed an energy check.
 */
package net.telnolia.tenzzle.mixin;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.impl.SkillStorage;
import io.github.manasmods.manascore.skill.impl.TickingSkill;

import net.minecraft.world.entity.LivingEntity;
import net.telnolia.tenzzle.event.RingCastAttempt;
import net.telnolia.tenzzle.event.SelfEchoContext;
import net.telnolia.tenzzle.event.TensuraCastStartedEvent;
import net.neoforged.neoforge.common.NeoForge;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/** Centralizes the origin event for every accepted Tensura skill lifetime. */
@Mixin(value = SkillStorage.class, remap = false)
public abstract class RingCastMixin {
    @Redirect(method = "startHoldSkill(Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;II)Z",
            at = @At(value = "INVOKE",
                    target = "Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;onPressed(Lnet/minecraft/world/entity/LivingEntity;II)V"))
    private void tenzzle$acceptedCast(ManasSkillInstance instance, LivingEntity caster, int key,
                                      int mode) {
        // Read before the press, because onPressed may itself start the skill ticking and would
        // then make every press look like a repeat.
        boolean alreadyHeld = TickingSkill.isTickingSkill(caster, instance.getSkill(), mode);
        // Copied before onPressed, so the event carries the instance as it was before the press
        // changed it.
        ManasSkillInstance snapshot = instance.copy();
        boolean rejected;
        // While this scope is open, an out-of-energy result from EnergyHelper marks it rejected;
        // try-with-resources closes the scope even if onPressed throws.
        try (RingCastAttempt attempt = new RingCastAttempt()) {
            instance.onPressed(caster, key, mode);
            rejected = attempt.rejected();
        }
        if (!alreadyHeld && !rejected && !caster.level().isClientSide()
                && !SelfEchoContext.active(caster)) {
            NeoForge.EVENT_BUS.post(new TensuraCastStartedEvent(caster, instance, key, mode,
                    snapshot));
        }
    }
}
