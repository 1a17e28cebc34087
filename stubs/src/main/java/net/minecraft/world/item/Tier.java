// Stand-in for Minecraft's Tier: a tool material's durability and attack bonus.
package net.minecraft.world.item;

public interface Tier {
    int getUses();

    float getAttackDamageBonus();
}
