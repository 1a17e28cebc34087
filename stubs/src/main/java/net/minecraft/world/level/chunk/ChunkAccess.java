// Stand-in for Minecraft's ChunkAccess: a chunk with a position.
package net.minecraft.world.level.chunk;

import net.minecraft.world.level.ChunkPos;

public abstract class ChunkAccess {
    protected final ChunkPos chunkPos;

    protected ChunkAccess(ChunkPos pos) { this.chunkPos = pos; }

    public ChunkPos getPos() { return chunkPos; }
}
