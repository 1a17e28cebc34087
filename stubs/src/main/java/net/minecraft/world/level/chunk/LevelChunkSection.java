// Stand-in for Minecraft's LevelChunkSection: a 16x16x16 cube of block states over the flat floor
// (the level's generated blocks); the state array exists only once a block was set in it.
package net.minecraft.world.level.chunk;

import java.util.function.IntFunction;
import java.util.function.Predicate;
import net.minecraft.world.level.block.state.BlockState;

public class LevelChunkSection {
    private final int bottomY;
    private final IntFunction<BlockState> generated;
    private BlockState[] states;

    LevelChunkSection(int bottomY, IntFunction<BlockState> generated) { this.bottomY = bottomY; this.generated = generated; }

    private static int index(int x, int y, int z) { return (y << 8) | (z << 4) | x; }

    public BlockState getBlockState(int x, int y, int z) {
        return states == null ? generated.apply(bottomY + y) : states[index(x, y, z)];
    }

    BlockState setBlockState(int x, int y, int z, BlockState state) {
        if (states == null) {
            states = new BlockState[4096];
            for (int i = 0; i < 4096; i++) states[i] = generated.apply(bottomY + (i >> 8));
        }
        BlockState old = states[index(x, y, z)];
        states[index(x, y, z)] = state;
        return old;
    }

    // True when some block of the section may match; exact for the stand-in.
    public boolean maybeHas(Predicate<BlockState> predicate) {
        BlockState last = null;
        if (states == null) {
            for (int y = 0; y < 16; y++) if (generated.apply(bottomY + y) != last && predicate.test(last = generated.apply(bottomY + y))) return true;
            return false;
        }
        for (BlockState s : states) if (s != last && predicate.test(last = s)) return true;
        return false;
    }
}
