// Stand-in for Minecraft's FoodData: a player's hunger, saturation and exhaustion.
package net.minecraft.world.food;

import net.minecraft.nbt.CompoundTag;

/**
 * Only stores values; vanilla's tick timer and hunger ticking are absent.
 */
public class FoodData {
    private int foodLevel = 20;
    private float saturationLevel = 5.0F, exhaustionLevel;


    public void addAdditionalSaveData(CompoundTag tag) {
        tag.putInt("foodLevel", foodLevel);
        tag.putFloat("foodSaturationLevel", saturationLevel);
        tag.putFloat("foodExhaustionLevel", exhaustionLevel);
    }

    public void readAdditionalSaveData(CompoundTag tag) {
        if (!tag.contains("foodLevel")) return;
        foodLevel = tag.getInt("foodLevel");
        saturationLevel = tag.getFloat("foodSaturationLevel");
        exhaustionLevel = tag.getFloat("foodExhaustionLevel");
    }
}
