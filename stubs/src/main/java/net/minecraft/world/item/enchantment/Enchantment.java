// Stand-in for Minecraft's Enchantment: a named enchantment with its maximum level and curse flag.
package net.minecraft.world.item.enchantment;

import net.minecraft.network.chat.Component;

public record Enchantment(Component description, int maxLevel, boolean curse) {
    public int getMaxLevel() { return maxLevel; }
}
