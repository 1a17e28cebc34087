// Stand-in for Minecraft's PlayerList: the players on the server, saved in <gameDir>/world/playerdata.
package net.minecraft.server.players;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

public class PlayerList {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();

    public PlayerList(MinecraftServer server) { this.server = server; }

    public List<ServerPlayer> getPlayers() { return players; }

    public ServerPlayer getPlayer(UUID id) {
        for (ServerPlayer p : players) if (p.getUUID().equals(id)) return p;
        return null;
    }


    private Path file(ServerPlayer player) { return server.getServerDirectory().resolve("world").resolve("playerdata").resolve(player.getUUID() + ".dat"); }

    // Stand-in for a login: restores saved data (and dimension) if any, then adds the player to its level.
    public void addPlayer(ServerPlayer player) {
        Path file = file(player);
        if (Files.exists(file)) {
            try {
                CompoundTag tag = NbtIo.read(file);
                player.load(tag);
                ServerLevel level = server.getLevel(ResourceKey.create(Registries.DIMENSION, ResourceLocation.parse(tag.getString("Dimension"))));
                if (level != null) player.setLevel(level);
            } catch (Exception e) {
                // Fails the load by throwing, whereas Minecraft logs unreadable player data and
                // goes on without it.
                throw new IllegalStateException("Cannot read player data " + file, e);
            }
        }
        players.add(player);
        player.level().addFreshEntity(player);
        // Curios attaches its inventory to a player as the player joins.
        top.theillusivec4.curios.api.CuriosApi.getCuriosInventory(player);
    }

    public void saveAll() {
        for (ServerPlayer player : players) {
            CompoundTag tag = new CompoundTag();
            player.saveWithoutId(tag);
            tag.putString("Dimension", player.level().dimension().location().toString());
            try {
                Files.createDirectories(file(player).getParent());
                NbtIo.write(tag, file(player));
            } catch (Exception e) {
                // Throws on the first failure, leaving later players unsaved; Minecraft logs a
                // failed save and continues.
                throw new IllegalStateException("Cannot save player " + player.getUUID(), e);
            }
        }
    }
}
