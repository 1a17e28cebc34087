/*
 * When Curios hands back the stack a slot held before, any expired Diplopia marker is removed from
 * it first. That stack then reads as its real item instead of as empty, so its removal can still
 * be handled.
 */
package net.telnolia.tenzzle.mixin;

import net.minecraft.world.item.ItemStack;
import net.telnolia.tenzzle.item.DiplopiaStackAccess;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import top.theillusivec4.curios.common.inventory.DynamicStackHandler;

@Mixin(value = DynamicStackHandler.class, remap = false)
public abstract class DiplopiaCuriosMixin {
    @Inject(method = "getPreviousStackInSlot", at = @At("RETURN"))
    private void tenzzle$keepOldCurioReadable(int slot, CallbackInfoReturnable<ItemStack> cir) {
        ((DiplopiaStackAccess) (Object) cir.getReturnValue()).tenzzle$restoreExpiredSnapshot();
    }
}
