// Stand-in for Minecraft's ChargedProjectiles: the projectiles loaded in a crossbow.
package net.minecraft.world.item.component;

import com.mojang.serialization.Codec;
import java.util.List;
import net.minecraft.world.item.ItemStack;

public final class ChargedProjectiles {
    public static final ChargedProjectiles EMPTY = new ChargedProjectiles(List.of());
    public static final Codec<ChargedProjectiles> CODEC = ItemStack.OPTIONAL_CODEC.listOf().xmap(ChargedProjectiles::of, c -> c.items);
    private final List<ItemStack> items;

    private ChargedProjectiles(List<ItemStack> items) { this.items = items; }

    public static ChargedProjectiles of(List<ItemStack> items) { return new ChargedProjectiles(items.stream().map(ItemStack::copy).toList()); }

    public List<ItemStack> getItems() { return items.stream().map(ItemStack::copy).toList(); }

    @Override public boolean equals(Object o) { return o instanceof ChargedProjectiles c && ItemStack.listMatches(c.items, items); }

    @Override public int hashCode() { return ItemStack.hashStackList(items); }
}
