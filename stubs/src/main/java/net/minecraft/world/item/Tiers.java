// Stand-in for Minecraft's Tiers: the vanilla tool materials used by the stand-in's swords.
package net.minecraft.world.item;

public enum Tiers implements Tier {
    WOOD(59, 0F), STONE(131, 1F), IRON(250, 2F), DIAMOND(1561, 3F), GOLD(32, 0F), NETHERITE(2031, 4F);

    private final int uses;
    private final float damage;

    Tiers(int uses, float damage) {
        this.uses = uses;
        this.damage = damage;
    }

    @Override public int getUses() { return uses; }

    @Override public float getAttackDamageBonus() { return damage; }
}
