// Stand-in for Minecraft's BundleContents: the stacks held in a bundle.
package net.minecraft.world.item.component;

import com.mojang.serialization.Codec;
import java.util.List;
import java.util.stream.Stream;
import net.minecraft.world.item.ItemStack;

public final class BundleContents {
    public static final BundleContents EMPTY = new BundleContents(List.of());
    public static final Codec<BundleContents> CODEC = ItemStack.OPTIONAL_CODEC.listOf().xmap(BundleContents::new, b -> b.items);
    private final List<ItemStack> items;

    /**
     * Unlike Minecraft's class, no total weight is derived from the stacks here.
     */
    public BundleContents(List<ItemStack> items) { this.items = List.copyOf(items); }

    public Iterable<ItemStack> items() { return items; }

    public Stream<ItemStack> itemCopyStream() { return items.stream().map(ItemStack::copy); }

    @Override public boolean equals(Object o) { return o instanceof BundleContents b && ItemStack.listMatches(b.items, items); }

    @Override public int hashCode() { return ItemStack.hashStackList(items); }
}
