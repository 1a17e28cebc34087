/*
 * Makes one-item copies of stacks that carry an expiry time in a custom data component, and shows
 * the time left in the item's tooltip. duplicate copies a single item and hands it to stamp with
 * the current time plus the lifetime. stamp walks into container, bundle and charged-projectile
 * contents, so every nested item carries an expiry no later than its holder's. The tooltip
 * listener only reads the component and counts down against the system clock, so callers should
 * pass wall-clock milliseconds as now.
 */
package net.telnolia.tenzzle.event;

import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.BundleContents;
import net.minecraft.world.item.component.ChargedProjectiles;
import net.minecraft.world.item.component.ItemContainerContents;
import net.telnolia.tenzzle.registry.ModDataComponents;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;

@EventBusSubscriber(modid = "tenzzle")
public final class DiplopiaItems {
    /**
     * Ninety minutes in milliseconds: 90 * 60 * 1000 = 5,400,000.
     */
    public static final long LIFETIME_MILLIS = 90L * 60L * 1000L;

    private DiplopiaItems() {}

    public static ItemStack duplicate(ItemStack original, long now) {
        if (original.isEmpty()) return ItemStack.EMPTY;
        // The copy always has a count of one, whatever the original held, and the original stack
        // is left as it was.
        ItemStack copy = original.copyWithCount(1);
        stamp(copy, now + LIFETIME_MILLIS);
        return copy;
    }

    private static ItemStack stamp(ItemStack stack, long expiry) {
        if (stack.isEmpty()) return stack;
        Long current = stack.get(ModDataComponents.DIPLOPIA_EXPIRY.get());
        // Keeps the earlier of the two times: an existing 1,000 against a new 5,000 stays 1,000,
        // so restamping never extends a lifetime.
        long min = current == null ? expiry : Math.min(current, expiry);

        ItemContainerContents container = stack.get(DataComponents.CONTAINER);
        if (container != null) {
            stack.set(DataComponents.CONTAINER, ItemContainerContents.fromItems(container.stream()
                    .map(child -> stamp(child, min)).toList()));
        }
        BundleContents bundle = stack.get(DataComponents.BUNDLE_CONTENTS);
        if (bundle != null) {
            stack.set(DataComponents.BUNDLE_CONTENTS, new BundleContents(bundle.itemCopyStream()
                    .map(child -> stamp(child, min)).toList()));
        }
        ChargedProjectiles charges = stack.get(DataComponents.CHARGED_PROJECTILES);
        if (charges != null) {
            // Each projectile is copied before stamping, so the stacks inside the old component
            // are not written to.
            stack.set(DataComponents.CHARGED_PROJECTILES, ChargedProjectiles.of(charges.getItems().stream()
                    .map(child -> stamp(child.copy(), min)).toList()));
        }
        stack.set(ModDataComponents.DIPLOPIA_EXPIRY.get(), min);
        return stack;
    }

    @SubscribeEvent
    public static void tooltip(ItemTooltipEvent event) {
        Long expiry = event.getItemStack().get(ModDataComponents.DIPLOPIA_EXPIRY.get());
        if (expiry == null) return;
        // Rounds up to whole seconds: 1,500 ms left gives (1500 + 999) / 1000 = 2. A time already
        // past gives zero or less and is clamped to 0.
        long seconds = Math.max(0L, (expiry - System.currentTimeMillis() + 999L) / 1000L);
        // Shown as minutes and zero-padded seconds: 125 seconds becomes 2 and "05".
        event.getToolTip().add(Component.translatable("tooltip.tenzzle.diplopia",
                        seconds / 60L, String.format(Locale.ROOT, "%02d", seconds % 60L))
                .withStyle(ChatFormatting.LIGHT_PURPLE));
    }
}
