/*
 * Gives every item stack two Diplopia behaviours. restoreExpiredSnapshot deletes the expiry marker
 * once its time has passed, which turns the stack back into a normal non-empty item. The isEmpty
 * hook reports a stack whose marker is still present but expired as empty. The equipment and
 * Curios hooks call restore before they read old stacks.
 */
package net.telnolia.tenzzle.mixin;

import java.util.stream.StreamSupport;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.component.PatchedDataComponentMap;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.BundleContents;
import net.minecraft.world.item.component.ChargedProjectiles;
import net.telnolia.tenzzle.item.DiplopiaStackAccess;
import net.telnolia.tenzzle.registry.ModDataComponents;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * One common stack query makes every expired Diplopia copy compare as empty and strips
 * empty entries from bundle contents and charged projectiles.
 */
@Mixin(ItemStack.class)
public abstract class DiplopiaItemStackMixin implements DiplopiaStackAccess {
    /**
     * The stack's component map; both hooks read it and change it in place.
     */
    @Shadow @Final private PatchedDataComponentMap components;

    @Override
    public void tenzzle$restoreExpiredSnapshot() {
        var type = ModDataComponents.DIPLOPIA_EXPIRY.get();
        Long expiry = components.get(type);
        // Expiry is a wall-clock time in milliseconds and counts as reached on equality, so with
        // an expiry of 5000, a time of 5000 already clears the marker.
        if (expiry != null && System.currentTimeMillis() >= expiry) {
            components.remove(type);
        }
    }

    @Inject(method = "isEmpty", at = @At("RETURN"), cancellable = true)
    private void tenzzle$expireCopy(CallbackInfoReturnable<Boolean> cir) {
        // A stack that is already empty stays empty; only non-empty stacks are checked.
        if (cir.getReturnValueZ()) return;
        // Before the component type is registered there is no marker to look for, so the original
        // result stands.
        if (!ModDataComponents.DIPLOPIA_EXPIRY.isBound()) return;
        var type = ModDataComponents.DIPLOPIA_EXPIRY.get();
        Long expiry = components.get(type);
        // Example: an expiry of 5000 and a current time of 5001 make isEmpty return true, while
        // the item and count stay unchanged.
        if (expiry != null && System.currentTimeMillis() >= expiry) {
            cir.setReturnValue(true);
            return;
        }
        // A stack that has not expired still has its contents cleaned. Bundle entries whose own
        // isEmpty is true, expired copies included, are dropped and the component is replaced, so
        // [A, expired B] becomes [A]. This rewrite happens as a side effect of the isEmpty query.
        BundleContents bundle = components.get(DataComponents.BUNDLE_CONTENTS);
        if (bundle != null && StreamSupport.stream(bundle.items().spliterator(), false)
                .anyMatch(ItemStack::isEmpty)) {
            components.set(DataComponents.BUNDLE_CONTENTS,
                    new BundleContents(bundle.itemCopyStream().filter(item -> !item.isEmpty()).toList()));
        }

        ChargedProjectiles projectiles = components.get(DataComponents.CHARGED_PROJECTILES);
        // Charged crossbow projectiles get the same filtering, using the same emptiness test.
        if (projectiles != null && projectiles.getItems().stream().anyMatch(ItemStack::isEmpty)) {
            components.set(DataComponents.CHARGED_PROJECTILES,
                    ChargedProjectiles.of(projectiles.getItems().stream()
                            .filter(item -> !item.isEmpty()).toList()));
        }
    }
}
