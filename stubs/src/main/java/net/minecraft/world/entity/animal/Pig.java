// Stand-in for Minecraft's Pig: a passive mob with 10 health.
package net.minecraft.world.entity.animal;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

public class Pig extends Mob {
    public Pig(EntityType<? extends Pig> type, Level level) {
        super(type, level);
        getAttribute(Attributes.MAX_HEALTH).setBaseValue(10.0);
        getAttribute(Attributes.MOVEMENT_SPEED).setBaseValue(0.25);
        setHealth(getMaxHealth());
    }
}
