// Stand-in for Minecraft's LevelChunkSection: a 16x16x16 cube of block states over the flat floor
// (stone below y 64, air above); the state array exists only once a block was set in it.
package net.minecraft.world.level.chunk;

import java.util.function.Predicate;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public class LevelChunkSection {
    static final int FLOOR_Y = 64;
    private final int bottomY;
    private BlockState[] states;

    LevelChunkSection(int bottomY) { this.bottomY = bottomY; }

    static BlockState generated(int y) { return (y < FLOOR_Y ? Blocks.STONE : Blocks.AIR).defaultBlockState(); }

    private static int index(int x, int y, int z) { return (y << 8) | (z << 4) | x; }

    public BlockState getBlockState(int x, int y, int z) {
        return states == null ? generated(bottomY + y) : states[index(x, y, z)];
    }

    BlockState setBlockState(int x, int y, int z, BlockState state) {
        if (states == null) {
            states = new BlockState[4096];
            for (int i = 0; i < 4096; i++) states[i] = generated(bottomY + (i >> 8));
        }
        BlockState old = states[index(x, y, z)];
        states[index(x, y, z)] = state;
        return old;
    }

    // True when some block of the section may match; exact for the stand-in.
    public boolean maybeHas(Predicate<BlockState> predicate) {
        if (states == null) return bottomY < FLOOR_Y && predicate.test(generated(bottomY)) || bottomY + 16 > FLOOR_Y && predicate.test(generated(bottomY + 15));
        BlockState last = null;
        for (BlockState s : states) if (s != last && predicate.test(last = s)) return true;
        return false;
    }
}
