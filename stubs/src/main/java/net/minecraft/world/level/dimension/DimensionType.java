// Stand-in for Minecraft's DimensionType: sky light and the build height range of a dimension.
package net.minecraft.world.level.dimension;

import java.util.List;
import net.minecraft.world.level.block.Block;

// layers: the flat generator's blocks from minY up (in place of the chunk generator); null for stone below y 64.
public record DimensionType(boolean hasSkyLight, boolean hasCeiling, int minY, int height, List<Block> layers) {
    public static final DimensionType OVERWORLD = new DimensionType(true, false, -64, 384);

    public DimensionType(boolean hasSkyLight, boolean hasCeiling, int minY, int height) { this(hasSkyLight, hasCeiling, minY, height, null); }
}
