// Stand-in for Minecraft's BlockEntity: the extra data of a block position, kept as NBT.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.state.BlockState;

public class BlockEntity {
    protected final BlockPos worldPosition;
    private final BlockState blockState;
    private CompoundTag data = new CompoundTag();
    private boolean changed;

    public BlockEntity(BlockPos pos, BlockState state) {
        this.worldPosition = pos.immutable();
        this.blockState = state;
    }

    public BlockPos getBlockPos() { return worldPosition; }
    public BlockState getBlockState() { return blockState; }

    public void loadWithComponents(CompoundTag tag, HolderLookup.Provider registries) {
        data = tag.copy();
        for (String key : new String[] {"id", "x", "y", "z"}) data.remove(key);
    }

    public CompoundTag saveWithoutMetadata(HolderLookup.Provider registries) { return data.copy(); }

    public CompoundTag saveWithFullMetadata(HolderLookup.Provider registries) {
        CompoundTag tag = saveWithoutMetadata(registries);
        // The id is the block's key; Minecraft writes the block entity type's key.
        tag.putString("id", String.valueOf(BuiltInRegistries.BLOCK.getKey(blockState.getBlock())));
        tag.putInt("x", worldPosition.getX());
        tag.putInt("y", worldPosition.getY());
        tag.putInt("z", worldPosition.getZ());
        return tag;
    }

    /**
     * Only sets a flag; Minecraft also marks the chunk unsaved.
     */
    public void setChanged() { changed = true; }
}
