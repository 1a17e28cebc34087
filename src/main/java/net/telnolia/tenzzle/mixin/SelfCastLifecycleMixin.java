/*
 * Wraps the skill calls inside ManasSkillInstance.onHeld and onRelease in a RingCastAttempt scope,
 * then reports the outcome to SelfEchoes. A call that hit an out-of-energy result discards the
 * caster's recording for that instance and mode. Any other call is added to the recording with its
 * tick count, and for holds, with whether the hold continues.
 */
package net.telnolia.tenzzle.mixin;

import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;

import net.minecraft.world.entity.LivingEntity;
import net.telnolia.tenzzle.event.RingCastAttempt;
import net.telnolia.tenzzle.event.SelfEchoes;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/** Records held and released skill calls for Self echoes, or drops the recording when rejected. */
@Mixin(value = ManasSkillInstance.class, remap = false)
public abstract class SelfCastLifecycleMixin {
    @Redirect(method = "onHeld",
            at = @At(value = "INVOKE",
                    target = "Lio/github/manasmods/manascore/skill/api/ManasSkill;onHeld(Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;Lnet/minecraft/world/entity/LivingEntity;II)Z"))
    private boolean tenzzle$recordHeld(ManasSkill skill, ManasSkillInstance instance,
                                       LivingEntity caster, int ticks, int mode) {
        try (RingCastAttempt attempt = new RingCastAttempt()) {
            // The skill runs first, so its energy checks can mark the scope before the outcome is
            // read.
            boolean continues = skill.onHeld(instance, caster, ticks, mode);
            if (attempt.rejected()) {
                SelfEchoes.rejectRecording(caster, instance, mode);
            } else SelfEchoes.recordHeld(caster, instance, ticks, mode, continues);
            // The redirect hands back the skill's own answer unchanged, because onHeld's caller
            // uses it to decide whether holding goes on.
            return continues;
        }
    }

    @Redirect(method = "onRelease",
            at = @At(value = "INVOKE",
                    target = "Lio/github/manasmods/manascore/skill/api/ManasSkill;onRelease(Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;Lnet/minecraft/world/entity/LivingEntity;III)V"))
    private void tenzzle$recordRelease(ManasSkill skill, ManasSkillInstance instance,
                                       LivingEntity caster, int ticks, int key, int mode) {
        // Release has no result to pass on, so besides ticks and mode only the key joins the
        // recording.
        try (RingCastAttempt attempt = new RingCastAttempt()) {
            skill.onRelease(instance, caster, ticks, key, mode);
            // The same rule applies as for holds: a rejected release discards the recording
            // instead of adding a final entry.
            if (attempt.rejected()) {
                SelfEchoes.rejectRecording(caster, instance, mode);
            } else SelfEchoes.recordRelease(caster, instance, ticks, key, mode);
        }
    }
}
