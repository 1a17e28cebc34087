// Stand-in for Minecraft's LevelChunk: the sections and block entities of one chunk column.
package net.minecraft.world.level.chunk;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.entity.BlockEntity;

public class LevelChunk extends ChunkAccess {
    private final Level level;
    private final LevelChunkSection[] sections;
    private final Map<BlockPos, BlockEntity> blockEntities = new LinkedHashMap<>();

    public LevelChunk(Level level, ChunkPos pos) {
        super(pos);
        this.level = level;
        sections = new LevelChunkSection[(level.getMaxBuildHeight() - level.getMinBuildHeight()) >> 4];
        for (int i = 0; i < sections.length; i++) sections[i] = new LevelChunkSection(level.getMinBuildHeight() + i * 16, level::generated);
    }

    public Level getLevel() { return level; }
    public LevelChunkSection[] getSections() { return sections; }

    private LevelChunkSection section(int y) {
        int i = (y - level.getMinBuildHeight()) >> 4;
        return i < 0 || i >= sections.length ? null : sections[i];
    }

    public BlockState getBlockState(BlockPos pos) {
        LevelChunkSection s = section(pos.getY());
        return s == null ? Blocks.AIR.defaultBlockState() : s.getBlockState(pos.getX() & 15, (pos.getY() - level.getMinBuildHeight()) & 15, pos.getZ() & 15);
    }

    // Stores the state and returns the previous one (null when unchanged or out of build height).
    public BlockState setBlockState(BlockPos pos, BlockState state, boolean isMoving) {
        // isMoving is ignored, and only the section's state changes. Minecraft's LevelChunk also
        // updates heightmaps, runs the blocks' place and remove hooks, and adds or drops block
        // entities.
        LevelChunkSection s = section(pos.getY());
        BlockState old = s == null ? null : s.setBlockState(pos.getX() & 15, (pos.getY() - level.getMinBuildHeight()) & 15, pos.getZ() & 15, state);
        return old == state ? null : old;
    }

    public Set<BlockPos> getBlockEntitiesPos() { return blockEntities.keySet(); }
    public Map<BlockPos, BlockEntity> getBlockEntities() { return blockEntities; }
    public BlockEntity getBlockEntity(BlockPos pos) { return blockEntities.get(pos); }

    public CompoundTag getBlockEntityNbtForSaving(BlockPos pos, HolderLookup.Provider registries) {
        BlockEntity be = blockEntities.get(pos);
        return be == null ? null : be.saveWithFullMetadata(registries);
    }
}
