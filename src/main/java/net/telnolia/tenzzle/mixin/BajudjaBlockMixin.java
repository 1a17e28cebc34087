package net.telnolia.tenzzle.mixin;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.telnolia.tenzzle.event.BajudjaRewind;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Hands every server block change, with the state it replaced, to the Bajudja history. */
@Mixin(LevelChunk.class)
public abstract class BajudjaBlockMixin {
    // A null return means the state did not change.
    @Inject(method = "setBlockState", at = @At("RETURN"))
    private void tenzzle$recordBlock(BlockPos pos, BlockState state, boolean isMoving, CallbackInfoReturnable<BlockState> cir) {
        // Client chunks run setBlockState too; the level check keeps only server changes. The
        // state recorded is the one that was replaced.
        if (cir.getReturnValue() != null && ((LevelChunk) (Object) this).getLevel() instanceof ServerLevel level) BajudjaRewind.recordBlock(level, pos, cir.getReturnValue());
    }
}
