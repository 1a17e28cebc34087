// Stand-in for Minecraft's ItemEnchantments: enchantment levels stored on a stack, saved by registry id.
package net.minecraft.world.item.enchantment;

import com.mojang.serialization.Codec;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public final class ItemEnchantments {
    public static final ItemEnchantments EMPTY = new ItemEnchantments(Map.of());
    public static final Codec<ItemEnchantments> CODEC = Codec.of(e -> {
        CompoundTag tag = new CompoundTag();
        Registry<Enchantment> registry = BuiltInRegistries.registryOf(Registries.ENCHANTMENT);
        e.levels.forEach((holder, level) -> tag.putInt(String.valueOf(registry.getKey(holder.value())), level));
        return tag;
    }, tag -> {
        Map<Holder<Enchantment>, Integer> levels = new LinkedHashMap<>();
        CompoundTag compound = (CompoundTag) tag;
        Registry<Enchantment> registry = BuiltInRegistries.registryOf(Registries.ENCHANTMENT);
        for (String key : compound.getAllKeys())
            registry.getHolder(ResourceKey.create(Registries.ENCHANTMENT, ResourceLocation.parse(key))).ifPresent(h -> levels.put(h, compound.getInt(key)));
        return new ItemEnchantments(levels);
    });
    private final Map<Holder<Enchantment>, Integer> levels;

    /**
     * Levels are not range-checked here, unlike Minecraft's class, which rejects levels outside 0
     * to 255.
     */
    private ItemEnchantments(Map<Holder<Enchantment>, Integer> levels) { this.levels = Collections.unmodifiableMap(levels); }

    public int getLevel(Holder<Enchantment> enchantment) { return levels.getOrDefault(enchantment, 0); }

    public Set<Holder<Enchantment>> keySet() { return levels.keySet(); }

    public boolean isEmpty() { return levels.isEmpty(); }

    // Keeps the higher of the present and the new level, like an anvil upgrade.
    public ItemEnchantments upgrade(Holder<Enchantment> enchantment, int level) {
        Map<Holder<Enchantment>, Integer> copy = new LinkedHashMap<>(levels);
        copy.merge(enchantment, level, Math::max);
        return new ItemEnchantments(copy);
    }

    @Override public boolean equals(Object o) { return o instanceof ItemEnchantments e && e.levels.equals(levels); }

    @Override public int hashCode() { return levels.hashCode(); }
}
