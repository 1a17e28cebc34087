// Stand-in for Minecraft's Direction: the six block faces with their unit steps.
package net.minecraft.core;

public enum Direction {
    DOWN(0, -1, 0), UP(0, 1, 0), NORTH(0, 0, -1), SOUTH(0, 0, 1), WEST(-1, 0, 0), EAST(1, 0, 0);

    private final Vec3i normal;

    Direction(int x, int y, int z) { this.normal = new Vec3i(x, y, z); }

    public Vec3i getNormal() { return normal; }
    public int getStepX() { return normal.getX(); }
    public int getStepY() { return normal.getY(); }
    public int getStepZ() { return normal.getZ(); }


    public static Direction getNearest(double x, double y, double z) {
        Direction best = NORTH;
        // A zero vector gives DOWN here, not NORTH as in Minecraft, whose search starts just above
        // zero.
        double most = Double.NEGATIVE_INFINITY;
        for (Direction d : values()) {
            double dot = x * d.getStepX() + y * d.getStepY() + z * d.getStepZ();
            if (dot > most) { most = dot; best = d; }
        }
        return best;
    }
}
