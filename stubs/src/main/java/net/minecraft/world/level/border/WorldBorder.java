// Stand-in for Minecraft's WorldBorder: a square border around a centre.
package net.minecraft.world.level.border;

import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.AABB;

public class WorldBorder {
    private double centerX, centerZ, size = 5.9999968E7;

    public double getMinX() { return centerX - size / 2; }
    public double getMaxX() { return centerX + size / 2; }
    public double getMinZ() { return centerZ - size / 2; }
    public double getMaxZ() { return centerZ + size / 2; }
    public double getSize() { return size; }

    /**
     * Both setters apply at once without informing listeners, which Minecraft's WorldBorder does.
     */
    public void setCenter(double x, double z) { centerX = x; centerZ = z; }
    public void setSize(double size) { this.size = size; }

    public boolean isWithinBounds(double x, double z) { return x >= getMinX() && x < getMaxX() && z >= getMinZ() && z < getMaxZ(); }
    public boolean isWithinBounds(BlockPos pos) { return pos.getX() + 1 > getMinX() && pos.getX() < getMaxX() && pos.getZ() + 1 > getMinZ() && pos.getZ() < getMaxZ(); }
    public boolean isWithinBounds(AABB box) { return box.maxX > getMinX() && box.minX < getMaxX() && box.maxZ > getMinZ() && box.minZ < getMaxZ(); }
}
