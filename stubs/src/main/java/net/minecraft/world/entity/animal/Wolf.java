// Stand-in for Minecraft's Wolf: a tamable mob; taming raises its health to 40.
package net.minecraft.world.entity.animal;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

public class Wolf extends TamableAnimal {
    public Wolf(EntityType<? extends Wolf> type, Level level) {
        super(type, level);
        getAttribute(Attributes.MAX_HEALTH).setBaseValue(8.0);
        getAttribute(Attributes.ATTACK_DAMAGE).setBaseValue(4.0);
        getAttribute(Attributes.MOVEMENT_SPEED).setBaseValue(0.3);
        setHealth(getMaxHealth());
    }

    @Override
    public void setTame(boolean tame, boolean applyTamingSideEffects) {
        super.setTame(tame, applyTamingSideEffects);
        if (applyTamingSideEffects) {
            getAttribute(Attributes.MAX_HEALTH).setBaseValue(tame ? 40.0 : 8.0);
            setHealth(getMaxHealth());
        }
    }
}
