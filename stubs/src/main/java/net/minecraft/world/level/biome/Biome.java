// Stand-in for Minecraft's Biome: only its precipitation.
package net.minecraft.world.level.biome;

import net.minecraft.core.BlockPos;

public class Biome {
    private final Precipitation precipitation;

    public Biome(Precipitation precipitation) { this.precipitation = precipitation; }

    public Precipitation getPrecipitationAt(BlockPos pos) { return precipitation; }

    public enum Precipitation { NONE, RAIN, SNOW }
}
