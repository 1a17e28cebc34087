/*
 * Lists the block positions of a stepped pattern that stands below an ore and outlines the same
 * pattern with dust particles. Both methods read the one cell test, so the block list and the
 * outline always share a shape laid along a horizontal direction.
 */
package net.telnolia.tenzzle.entity;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.server.level.ServerLevel;

import org.joml.Vector3f;

public final class ZenPortalRitual {

    private static final DustParticleOptions GOLD = new DustParticleOptions(
            new Vector3f(1.0F, 0.8F, 0.12F), 1.4F);
    private static final DustParticleOptions MAGIC = new DustParticleOptions(
            new Vector3f(0.08F, 0.75F, 1.0F), 1.4F);

    // Shape of the ritual: rows 0..5, three wide except row 3 (five wide) and the single top cell of row 5.
    private static boolean contains(int x, int y) {
        return y >= 0 && y <= 5 && Math.abs(x) <= (y == 5 ? 0 : y == 3 ? 2 : 1);
    }

    public static List<BlockPos> goldBlocks(BlockPos ore, Direction axis) {
        List<BlockPos> blocks = new ArrayList<>();
        // The ore fills the single top cell of row 5, so the base row lies five blocks under it.
        BlockPos base = ore.below(5);
        // Stopping before row 5 leaves the ore's cell out, giving 17 positions: three in rows 0,
        // 1, 2 and 4 and five in row 3.
        for (int y = 0; y < 5; y++)
            for (int x = -2; x <= 2; x++)
                if (contains(x, y)) blocks.add(base.above(y).relative(axis, x));
        return blocks;
    }

    // Traces the outline of the shape: every cell side that borders an empty cell gets a line of particles.
    public static void particles(ServerLevel level, BlockPos base, Direction axis) {
        for (int y = 0; y <= 5; y++) for (int x = -2; x <= 2; x++) if (contains(x, y))
            for (int edge = 0; edge < 4; edge++) {
                // Edges 0 to 3 are the left, right, bottom and top sides.
                int nx = x + (edge == 0 ? -1 : edge == 1 ? 1 : 0);
                int ny = y + (edge == 2 ? -1 : edge == 3 ? 1 : 0);
                if (contains(nx, ny)) continue;
                for (int i = 0; i < 5; i++) {
                    // t runs 0 to 0.8, so the five points leave each side's far end undrawn.
                    double t = i / 5.0;
                    double ux = x + (edge == 0 ? -0.5 : edge == 1 ? 0.5 : t - 0.5);
                    double uy = y + (edge == 2 ? 0.0 : edge == 3 ? 1.0 : t);
                    // Sideways offsets follow the axis's X or Z step; the top cell uses MAGIC
                    // dust.
                    level.sendParticles(y == 5 ? MAGIC : GOLD, base.getX() + .5 + axis.getStepX() * ux,
                            base.getY() + uy, base.getZ() + .5 + axis.getStepZ() * ux, 1, 0, 0, 0, 0);
                }
            }
    }
}
