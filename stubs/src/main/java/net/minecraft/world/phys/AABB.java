// Stand-in for Minecraft's AABB: an axis-aligned box with intersection, distance and ray clipping.
package net.minecraft.world.phys;

import java.util.Optional;
import net.minecraft.core.BlockPos;

public class AABB {
    public final double minX, minY, minZ, maxX, maxY, maxZ;

    public AABB(double x1, double y1, double z1, double x2, double y2, double z2) {
        minX = Math.min(x1, x2); minY = Math.min(y1, y2); minZ = Math.min(z1, z2);
        maxX = Math.max(x1, x2); maxY = Math.max(y1, y2); maxZ = Math.max(z1, z2);
    }

    public AABB(Vec3 a, Vec3 b) { this(a.x, a.y, a.z, b.x, b.y, b.z); }

    public AABB(BlockPos p) { this(p.getX(), p.getY(), p.getZ(), p.getX() + 1, p.getY() + 1, p.getZ() + 1); }


    public AABB inflate(double dx, double dy, double dz) { return new AABB(minX - dx, minY - dy, minZ - dz, maxX + dx, maxY + dy, maxZ + dz); }
    public AABB inflate(double d) { return inflate(d, d, d); }
    public AABB move(double dx, double dy, double dz) { return new AABB(minX + dx, minY + dy, minZ + dz, maxX + dx, maxY + dy, maxZ + dz); }
    public AABB move(Vec3 v) { return move(v.x, v.y, v.z); }

    public AABB expandTowards(Vec3 v) {
        return new AABB(minX + Math.min(0, v.x), minY + Math.min(0, v.y), minZ + Math.min(0, v.z),
                maxX + Math.max(0, v.x), maxY + Math.max(0, v.y), maxZ + Math.max(0, v.z));
    }

    public AABB minmax(AABB o) {
        return new AABB(Math.min(minX, o.minX), Math.min(minY, o.minY), Math.min(minZ, o.minZ),
                Math.max(maxX, o.maxX), Math.max(maxY, o.maxY), Math.max(maxZ, o.maxZ));
    }

    public boolean intersects(double x1, double y1, double z1, double x2, double y2, double z2) {
        return minX < x2 && maxX > x1 && minY < y2 && maxY > y1 && minZ < z2 && maxZ > z1;
    }
    public boolean intersects(AABB o) { return intersects(o.minX, o.minY, o.minZ, o.maxX, o.maxY, o.maxZ); }

    public boolean contains(double x, double y, double z) { return x >= minX && x < maxX && y >= minY && y < maxY && z >= minZ && z < maxZ; }
    public boolean contains(Vec3 v) { return contains(v.x, v.y, v.z); }

    public Vec3 getCenter() { return new Vec3((minX + maxX) / 2, (minY + maxY) / 2, (minZ + maxZ) / 2); }

    // Squared distance from the point to the nearest point of the box (0 inside).
    public double distanceToSqr(Vec3 p) {
        double dx = Math.max(Math.max(minX - p.x, p.x - maxX), 0);
        double dy = Math.max(Math.max(minY - p.y, p.y - maxY), 0);
        double dz = Math.max(Math.max(minZ - p.z, p.z - maxZ), 0);
        return dx * dx + dy * dy + dz * dz;
    }

    // First point where the segment from -> to enters the box through a face; empty when it
    // misses or starts inside.
    public Optional<Vec3> clip(Vec3 from, Vec3 to) {
        double dx = to.x - from.x, dy = to.y - from.y, dz = to.z - from.z;
        double best = Double.POSITIVE_INFINITY;
        best = face(best, from.x, dx, minX, maxX, from.y, dy, minY, maxY, from.z, dz, minZ, maxZ);
        best = face(best, from.y, dy, minY, maxY, from.x, dx, minX, maxX, from.z, dz, minZ, maxZ);
        best = face(best, from.z, dz, minZ, maxZ, from.x, dx, minX, maxX, from.y, dy, minY, maxY);
        return best == Double.POSITIVE_INFINITY ? Optional.empty() : Optional.of(new Vec3(from.x + dx * best, from.y + dy * best, from.z + dz * best));
    }

    private static double face(double best, double a, double da, double amin, double amax,
                               double b, double db, double bmin, double bmax, double c, double dc, double cmin, double cmax) {
        if (da == 0) return best;
        double plane = da > 0 ? amin : amax;
        if (da > 0 ? a > amin : a < amax) return best;
        double t = (plane - a) / da;
        if (t < 0 || t > 1 || t >= best) return best;
        double pb = b + db * t, pc = c + dc * t;
        return pb >= bmin && pb <= bmax && pc >= cmin && pc <= cmax ? t : best;
    }

    @Override public String toString() { return "AABB[" + minX + ", " + minY + ", " + minZ + "] -> [" + maxX + ", " + maxY + ", " + maxZ + "]"; }
}
