/*
 * Raises a player's max health according to the ring fragments they carry, and runs again on every
 * server-side player tick. update gathers the distinct non-ARCANE fragment items from the main
 * inventory, the offhand and the Curios "ring" slots. It then keeps one transient max-health
 * modifier under BONUS at 4 points per distinct item. If the maximum has dropped, it lowers
 * current health to match.
 */
package net.telnolia.tenzzle.event;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.telnolia.tenzzle.item.RingAspect;
import net.telnolia.tenzzle.item.RingFragmentItem;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.type.inventory.IDynamicStackHandler;

@EventBusSubscriber(modid = "tenzzle")
public final class RingFragmentHealth {
    /**
     * One id is used for lookup, removal and addition, so a player carries at most one modifier of
     * this kind.
     */
    public static final ResourceLocation BONUS = ResourceLocation.fromNamespaceAndPath("tenzzle", "ring_fragment_health");
    public static final double HP_PER_FRAGMENT = 4D;

    @SubscribeEvent
    public static void tick(PlayerTickEvent.Post event) {
        if (!event.getEntity().level().isClientSide()) update(event.getEntity());
    }

    public static void update(Player player) {
        // Each distinct fragment item counts once, wherever it is carried.
        Set<Item> fragments = new HashSet<>();
        for (ItemStack stack : player.getInventory().items) collect(stack, fragments);
        for (ItemStack stack : player.getInventory().offhand) collect(stack, fragments);
        CuriosApi.getCuriosInventory(player).flatMap(handler -> handler.getStacksHandler("ring")).ifPresent(handler -> {
            IDynamicStackHandler stacks = handler.getStacks();
            // Every ring slot is read here, whether or not it is active.
            for (int i = 0; i < stacks.getSlots(); i++) collect(stacks.getStackInSlot(i), fragments);
        });
        AttributeInstance health = player.getAttribute(Attributes.MAX_HEALTH);
        if (health == null) return;
        // Example: two copies of fragment A plus one B give a set of two items, so 2 * 4 = 8 bonus
        // health.
        double amount = fragments.size() * HP_PER_FRAGMENT;
        AttributeModifier previous = health.getModifier(BONUS);
        // Returns early when nothing would change, so the modifier is not removed and re-added on
        // every tick, e.g. an existing 8 against a new 8, or no modifier against 0.
        if (previous != null && previous.amount() == amount || previous == null && amount == 0) return;
        health.removeModifier(BONUS);
        // A transient modifier is not saved with the player; the next tick builds it again.
        if (amount > 0) health.addTransientModifier(new AttributeModifier(BONUS, amount, AttributeModifier.Operation.ADD_VALUE));
        // A smaller bonus can leave health above the new maximum, so it is clamped.
        if (player.getHealth() > player.getMaxHealth()) player.setHealth(player.getMaxHealth());
    }

    private static void collect(ItemStack stack, Set<Item> fragments) {
        if (!stack.isEmpty() && stack.getItem() instanceof RingFragmentItem ring && ring.aspect() != RingAspect.ARCANE) fragments.add(stack.getItem());
    }
}
