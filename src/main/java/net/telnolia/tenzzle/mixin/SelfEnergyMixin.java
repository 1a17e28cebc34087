/*
 * Lets skills replayed as Self echoes pass every energy check. While SelfEchoContext is active for
 * the caster, each of the three EnergyHelper isOutOfEnergy overloads is cut short at its start
 * with false. The original check then does not run, and RingEnergyMixin gets no failure to report.
 * Outside an echo, the checks run as normal.
 */
package net.telnolia.tenzzle.mixin;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.util.EnergyHelper;

import net.minecraft.world.entity.LivingEntity;
import net.telnolia.tenzzle.event.SelfEchoContext;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = EnergyHelper.class, remap = false)
public abstract class SelfEnergyMixin {
    @Inject(method = "isOutOfEnergy(Lnet/minecraft/world/entity/LivingEntity;Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;I)Z",
            at = @At("HEAD"), cancellable = true)
    private static void tenzzle$freeEcho(LivingEntity caster, ManasSkillInstance skill,
                                         int mode, CallbackInfoReturnable<Boolean> ci) {
        // The skill instance and mode are not consulted; being inside an echo is enough.
        if (SelfEchoContext.active(caster)) ci.setReturnValue(false);
    }

    /**
     * The scale argument is ignored as well, so a scaled cost is waived whatever its size.
     */
    @Inject(method = "isOutOfEnergy(Lnet/minecraft/world/entity/LivingEntity;Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;IF)Z",
            at = @At("HEAD"), cancellable = true)
    private static void tenzzle$freeScaledEcho(LivingEntity caster, ManasSkillInstance skill,
                                               int mode, float scale,
                                               CallbackInfoReturnable<Boolean> ci) {
        if (SelfEchoContext.active(caster)) ci.setReturnValue(false);
    }

    /**
     * The aura and mp amounts are not looked at either, so during an echo even a direct cost check
     * reports enough energy.
     */
    @Inject(method = "isOutOfEnergy(Lnet/minecraft/world/entity/LivingEntity;DD)Z",
            at = @At("HEAD"), cancellable = true)
    private static void tenzzle$freeDirectEcho(LivingEntity caster, double aura, double mp,
                                               CallbackInfoReturnable<Boolean> ci) {
        if (SelfEchoContext.active(caster)) ci.setReturnValue(false);
    }
}
