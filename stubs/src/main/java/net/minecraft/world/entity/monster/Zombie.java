// Stand-in for Minecraft's Zombie: a small hostile mob with vanilla base stats.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

/**
 * Lacks vanilla's follow range of 35 and reinforcement chance.
 */
public class Zombie extends Mob implements Enemy {
    public Zombie(EntityType<? extends Zombie> type, Level level) {
        super(type, level);
        getAttribute(Attributes.ARMOR).setBaseValue(2.0);
        getAttribute(Attributes.ATTACK_DAMAGE).setBaseValue(3.0);
        getAttribute(Attributes.MOVEMENT_SPEED).setBaseValue(0.23);
        setHealth(getMaxHealth());
    }
}
