package net.telnolia.tenzzle.block;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LightBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.telnolia.tenzzle.event.BeheadedEffects;

/** Invisible light source kept alive only while a player with active Beheaded effects owns its position. */
public final class BeheadedLightBlock extends LightBlock {
    public static final MapCodec<LightBlock> CODEC = simpleCodec(BeheadedLightBlock::new);

    public BeheadedLightBlock(final BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    public MapCodec<LightBlock> codec() {
        return CODEC;
    }

    /**
     * Re-checks every 2 ticks while some player has this as their light position and is active;
     * otherwise replaces the light with water or air depending on whether it was waterlogged.
     */
    @Override
    protected void tick(final BlockState state, final ServerLevel level, final BlockPos pos,
            final RandomSource random) {
        // A light at this position survives only if some player both points at it and is active; a
        // stale position from an inactive player does not keep it.
        final boolean owned = level.players().stream().anyMatch(player ->
                BeheadedEffects.lightPosition(player).equals(pos) && BeheadedEffects.isActive(player));
        if (owned) {
            // Re-arming the tick is what keeps the check running; without it the block would never
            // be removed.
            level.scheduleTick(pos, this, 2);
        } else {
            // Restores water when the light was waterlogged so removing it does not drain a water
            // source.
            level.setBlock(pos, state.getValue(WATERLOGGED) ? Blocks.WATER.defaultBlockState() :
                    Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
        }
    }
}
