// Stand-in for Minecraft's Biome: its temperature and whether it has rain or snow.
package net.minecraft.world.level.biome;

import net.minecraft.core.BlockPos;

public class Biome {
    private final boolean hasPrecipitation;
    private final float temperature;

    public Biome(boolean hasPrecipitation, float temperature) {
        this.hasPrecipitation = hasPrecipitation;
        this.temperature = temperature;
    }

    // The air cools above y 80, so a mild biome's peaks may get snow while its valleys get rain.
    public Precipitation getPrecipitationAt(BlockPos pos) {
        if (!hasPrecipitation) return Precipitation.NONE;
        // No noise here, unlike vanilla's height cooling.
        return temperature - Math.max(0, pos.getY() - 80) * 0.05F / 40F < 0.15F ? Precipitation.SNOW : Precipitation.RAIN;
    }

    public enum Precipitation { NONE, RAIN, SNOW }
}
