/*
 * Holds the tenzzle block register and its single block; the register must be attached to the mod
 * event bus before BEHEADED_LIGHT can resolve.
 */
package net.telnolia.tenzzle.registry;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.telnolia.tenzzle.block.BeheadedLightBlock;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModBlocks {
  public static final DeferredRegister<Block> BLOCKS = DeferredRegister.create(Registries.BLOCK, "tenzzle");

  /**
   * Properties are fully copied from the vanilla light block, so this block starts with all of
   * that block's settings.
   */
  public static final DeferredHolder<Block, BeheadedLightBlock> BEHEADED_LIGHT = BLOCKS.register(
      "beheaded_light",
      () -> new BeheadedLightBlock(BlockBehaviour.Properties.ofFullCopy(Blocks.LIGHT)));
}
