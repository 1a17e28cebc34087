// Stand-in for Minecraft's ServerChunkCache: which chunks of a server level are loaded (those near
// its players, and those loaded or forced explicitly).
package net.minecraft.server.level;

import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.LevelChunk;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.ChunkEvent;

public class ServerChunkCache {
    private final ServerLevel level;
    private final Set<Long> loaded = new HashSet<>();
    private int viewDistance;

    ServerChunkCache(ServerLevel level) { this.level = level; }

    // view-distance of <gameDir>/server.properties, 10 by default, clamped to 2..32 as the game does.
    private int viewDistance() {
        if (viewDistance == 0) {
            Properties properties = new Properties();
            try (Reader reader = Files.newBufferedReader(level.getServer().getServerDirectory().resolve("server.properties"))) {
                properties.load(reader);
            } catch (IOException ignored) {}
            viewDistance = Math.max(2, Math.min(32, Integer.parseInt(properties.getProperty("view-distance", "10").strip())));
        }
        return viewDistance;
    }

    public boolean hasChunk(int x, int z) {
        if (loaded.contains(ChunkPos.asLong(x, z))) return true;
        for (Player p : level.players()) {
            int px = p.blockPosition().getX() >> 4, pz = p.blockPosition().getZ() >> 4;
            if (Math.abs(px - x) <= viewDistance() && Math.abs(pz - z) <= viewDistance()) return true;
        }
        return false;
    }

    public LevelChunk getChunkNow(int x, int z) { return hasChunk(x, z) ? level.chunkData(x, z) : null; }

    /**
     * A chunk fetched with load set stays loaded until unforced, since it joins the forced set;
     * the game keeps such a chunk only briefly.
     */
    public LevelChunk getChunk(int x, int z, boolean load) {
        if (load) loaded.add(ChunkPos.asLong(x, z));
        return getChunkNow(x, z);
    }

    boolean setForced(int x, int z, boolean forced) { return forced ? loaded.add(ChunkPos.asLong(x, z)) : loaded.remove(ChunkPos.asLong(x, z)); }

    Set<Long> loadedChunks() { return loaded; }

    // Posts ChunkEvent.Unload for each stored chunk that was loaded at the last tick and is not now.
    private Set<Long> wasLoaded = new HashSet<>();
    /**
     * Only Unload is posted; no ChunkEvent.Load is ever posted here, unlike NeoForge.
     */
    void dropUnloaded(Iterable<LevelChunk> stored) {
        Set<Long> now = new HashSet<>();
        for (LevelChunk c : stored) {
            long key = c.getPos().toLong();
            if (hasChunk(c.getPos().x, c.getPos().z)) now.add(key);
            else if (wasLoaded.contains(key)) NeoForge.EVENT_BUS.post(new ChunkEvent.Unload(c));
        }
        wasLoaded = now;
    }
}
