// Stand-in for Minecraft's ServerChunkCache: which chunks of a server level are loaded (those near
// its players, and those loaded or forced explicitly).
package net.minecraft.server.level;

import java.util.HashSet;
import java.util.Set;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.LevelChunk;

public class ServerChunkCache {
    public static final int VIEW_DISTANCE = 10;
    private final ServerLevel level;
    private final Set<Long> loaded = new HashSet<>();

    ServerChunkCache(ServerLevel level) { this.level = level; }

    public boolean hasChunk(int x, int z) {
        if (loaded.contains(ChunkPos.asLong(x, z))) return true;
        for (Player p : level.players()) {
            int px = p.blockPosition().getX() >> 4, pz = p.blockPosition().getZ() >> 4;
            if (Math.abs(px - x) <= VIEW_DISTANCE && Math.abs(pz - z) <= VIEW_DISTANCE) return true;
        }
        return false;
    }

    public LevelChunk getChunkNow(int x, int z) { return hasChunk(x, z) ? level.chunkData(x, z) : null; }

    public LevelChunk getChunk(int x, int z, boolean load) {
        if (load) loaded.add(ChunkPos.asLong(x, z));
        return getChunkNow(x, z);
    }

    boolean setForced(int x, int z, boolean forced) { return forced ? loaded.add(ChunkPos.asLong(x, z)) : loaded.remove(ChunkPos.asLong(x, z)); }

    Set<Long> loadedChunks() { return loaded; }
}
