// Stand-in for Minecraft's ItemContainerContents: the stacks stored in a container item (shulker box and the like).
package net.minecraft.world.item.component;

import com.mojang.serialization.Codec;
import java.util.List;
import java.util.stream.Stream;
import net.minecraft.world.item.ItemStack;

public final class ItemContainerContents {
    public static final ItemContainerContents EMPTY = new ItemContainerContents(List.of());
    public static final Codec<ItemContainerContents> CODEC = ItemStack.OPTIONAL_CODEC.listOf().xmap(ItemContainerContents::fromItems, c -> c.items);
    private final List<ItemStack> items;

    private ItemContainerContents(List<ItemStack> items) { this.items = items; }

    /**
     * Stacks are copied as given, with no trimming of trailing empty slots and no slot limit as in
     * Minecraft's class.
     */
    public static ItemContainerContents fromItems(List<ItemStack> items) { return new ItemContainerContents(items.stream().map(ItemStack::copy).toList()); }

    public Stream<ItemStack> stream() { return items.stream().map(ItemStack::copy); }

    @Override public boolean equals(Object o) { return o instanceof ItemContainerContents c && ItemStack.listMatches(c.items, items); }

    @Override public int hashCode() { return ItemStack.hashStackList(items); }
}
