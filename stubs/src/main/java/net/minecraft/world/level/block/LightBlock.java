// Stand-in for Minecraft's LightBlock: an invisible, non-colliding light source that can hold water.
package net.minecraft.world.level.block;

import com.mojang.serialization.MapCodec;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

public class LightBlock extends Block {
    public static final MapCodec<LightBlock> CODEC = simpleCodec(LightBlock::new);
    public static final IntegerProperty LEVEL = BlockStateProperties.LEVEL;
    public static final BooleanProperty WATERLOGGED = BlockStateProperties.WATERLOGGED;

    public LightBlock(BlockBehaviour.Properties properties) {
        // Light emission is fixed by the properties (15 in Blocks) whatever LEVEL holds;
        // Minecraft's light block emits its LEVEL.
        super(properties);
        registerDefaultState(defaultBlockState().setValue(LEVEL, 15).setValue(WATERLOGGED, false));
    }

    public MapCodec<LightBlock> codec() { return CODEC; }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) { builder.add(LEVEL, WATERLOGGED); }
}
