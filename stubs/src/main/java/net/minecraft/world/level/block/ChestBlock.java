// Stand-in for Minecraft's ChestBlock: a solid block holding a block entity with its contents.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class ChestBlock extends Block implements EntityBlock {
    public ChestBlock(Properties properties) { super(properties); }

    /**
     * Plain BlockEntity here, not vanilla's ChestBlockEntity.
     */
    @Override public BlockEntity newBlockEntity(BlockPos pos, BlockState state) { return new BlockEntity(pos, state); }
}
