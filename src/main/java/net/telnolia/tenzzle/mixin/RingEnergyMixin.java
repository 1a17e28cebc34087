/*
 * Watches the three EnergyHelper out-of-energy checks after they return. A true result tells
 * RingCastAttempt that energy was refused. The press, hold and release wrappers read this through
 * attempt.rejected() and then skip the cast event or drop the echo recording.
 */
package net.telnolia.tenzzle.mixin;

import io.github.manasmods.tensura.util.EnergyHelper;

import net.telnolia.tenzzle.event.RingCastAttempt;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Reports failed energy checks to the current ring cast attempt. */
@Mixin(value = EnergyHelper.class, remap = false)
public abstract class RingEnergyMixin {
    @Inject(method = {
            "isOutOfEnergy(Lnet/minecraft/world/entity/LivingEntity;Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;I)Z",
            "isOutOfEnergy(Lnet/minecraft/world/entity/LivingEntity;Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;IF)Z",
            "isOutOfEnergy(Lnet/minecraft/world/entity/LivingEntity;DD)Z"
    }, at = @At("RETURN"))
    private static void tenzzle$observePaymentFailure(CallbackInfoReturnable<Boolean> callback) {
        // False results are ignored, so this hook never clears a rejection that was already
        // reported.
        if (callback.getReturnValueZ()) RingCastAttempt.energyRejected();
    }
}
