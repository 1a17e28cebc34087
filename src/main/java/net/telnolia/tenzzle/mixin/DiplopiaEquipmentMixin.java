/*
 * Before a living entity compares its remembered equipment with what it now wears, each remembered
 * hand, armour and body stack loses its expired Diplopia marker. Without this, an expired copy
 * would report empty, and the comparison would miss the old item whose effects must be undone.
 */
package net.telnolia.tenzzle.mixin;

import java.util.Map;

import net.minecraft.core.NonNullList;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.telnolia.tenzzle.item.DiplopiaStackAccess;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(LivingEntity.class)
public abstract class DiplopiaEquipmentMixin {
    @Shadow @Final private NonNullList<ItemStack> lastHandItemStacks;
    @Shadow @Final private NonNullList<ItemStack> lastArmorItemStacks;
    @Shadow private ItemStack lastBodyItemStack;

    /**
     * Injecting at HEAD matters, because the markers must be gone before the method reads these
     * stacks.
     */
    @Inject(method = "collectEquipmentChanges", at = @At("HEAD"))
    private void tenzzle$keepOldModifiersReadable(
            CallbackInfoReturnable<Map<EquipmentSlot, ItemStack>> cir) {
        for (ItemStack stack : lastHandItemStacks) {
            ((DiplopiaStackAccess) (Object) stack).tenzzle$restoreExpiredSnapshot();
        }
        for (ItemStack stack : lastArmorItemStacks) {
            ((DiplopiaStackAccess) (Object) stack).tenzzle$restoreExpiredSnapshot();
        }
        ((DiplopiaStackAccess) (Object) lastBodyItemStack)
                .tenzzle$restoreExpiredSnapshot();
    }
}
