// Stand-in for Minecraft's Block: a block type with its default state and update flags.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public class Block extends BlockBehaviour {
    public static final int UPDATE_NEIGHBORS = 1;
    public static final int UPDATE_CLIENTS = 2;
    public static final int UPDATE_ALL = 3;
    public static final int UPDATE_KNOWN_SHAPE = 16;
    public static final int UPDATE_SUPPRESS_DROPS = 32;

    private BlockState defaultState;

    public Block(BlockBehaviour.Properties properties) {
        super(properties);
        defaultState = firstState();
    }

    public final BlockState defaultBlockState() { return defaultState; }

    protected final void registerDefaultState(BlockState state) { defaultState = state; }
}
