// Stand-in for Minecraft's DimensionType: sky light and the build height range of a dimension.
package net.minecraft.world.level.dimension;

public record DimensionType(boolean hasSkyLight, boolean hasCeiling, int minY, int height) {
    public static final DimensionType OVERWORLD = new DimensionType(true, false, -64, 384);
}
