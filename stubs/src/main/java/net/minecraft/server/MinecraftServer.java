// Stand-in for Minecraft's MinecraftServer: the levels (overworld plus each data/<ns>/dimension/*.json
// on the class path), ticking with the server tick events, players, commands and saving.
package net.minecraft.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.BooleanSupplier;
import java.util.jar.JarEntry;
import java.util.stream.Stream;
import net.minecraft.commands.Commands;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.dimension.DimensionType;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

public class MinecraftServer {
    private final Path gameDir;
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList(this);
    private final Commands commands;
    private int tickCount;
    private boolean running = true;

    public MinecraftServer(Path gameDir) {
        this.gameDir = gameDir;
        // No LevelEvent.Load is posted for the levels here, unlike NeoForge's server.
        levels.put(Level.OVERWORLD, new ServerLevel(this, Level.OVERWORLD, DimensionType.OVERWORLD));
        for (ResourceLocation id : dataIds("dimension")) {
            ResourceKey<Level> key = ResourceKey.create(Registries.DIMENSION, id);
            if (!levels.containsKey(key)) levels.put(key, new ServerLevel(this, key, dimensionType(id)));
        }
        for (ServerLevel level : levels.values()) level.load();
        commands = new Commands();
    }

    public Path getServerDirectory() { return gameDir; }
    public ServerLevel getLevel(ResourceKey<Level> key) { return levels.get(key); }
    public ServerLevel overworld() { return levels.get(Level.OVERWORLD); }
    public Iterable<ServerLevel> getAllLevels() { return levels.values(); }
    public Set<ResourceKey<Level>> levelKeys() { return levels.keySet(); }
    public PlayerList getPlayerList() { return playerList; }
    public Commands getCommands() { return commands; }
    public RegistryAccess registryAccess() { return overworld().registryAccess(); }
    public int getTickCount() { return tickCount; }

    public void tickServer() { tickServer(() -> true); }

    /**
     * Unlike the game's tick, this one never autosaves; it only posts the tick events around
     * ticking each level, the overworld first and then the data dimensions in id order.
     */
    public void tickServer(BooleanSupplier hasTime) {
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Pre(hasTime, this));
        tickCount++;
        for (ServerLevel level : levels.values()) level.tick(hasTime);
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(hasTime, this));
    }

    public void saveAll() {
        playerList.saveAll();
        for (ServerLevel level : levels.values()) level.save();
    }

    /**
     * Only ServerStoppedEvent is posted; NeoForge's ServerStoppingEvent is not posted here.
     */
    public void stopServer() {
        if (!running) return;
        running = false;
        // The players are logged out on the way down, before their data is saved.
        playerList.getPlayers().forEach(player -> NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player)));
        saveAll();
        NeoForge.EVENT_BUS.post(new ServerStoppedEvent(this));
    }

    // ---- data: json files under data/<ns>/ on the class path

    /** The ids (ns:name) of every data/<ns>/<folder>/<name>.json on the class path. */
    public static Set<ResourceLocation> dataIds(String folder) {
        Set<ResourceLocation> ids = new TreeSet<>();
        String prefix = folder + "/";
        try {
            for (URL url : Collections.list(MinecraftServer.class.getClassLoader().getResources("data/"))) {
                List<String> names = new ArrayList<>();
                if (url.getProtocol().equals("file")) {
                    Path data = Paths.get(url.toURI());
                    try (Stream<Path> files = Files.walk(data)) {
                        files.forEach(p -> names.add(data.relativize(p).toString().replace('\\', '/')));
                    }
                } else if (url.getProtocol().equals("jar")) {
                    for (JarEntry e : Collections.list(((JarURLConnection) url.openConnection()).getJarFile().entries()))
                        if (e.getName().startsWith("data/")) names.add(e.getName().substring(5));
                }
                for (String name : names) {
                    String[] parts = name.split("/", 2);
                    if (parts.length == 2 && parts[1].startsWith(prefix) && parts[1].endsWith(".json") && parts[1].indexOf('/', prefix.length()) < 0)
                        ids.add(ResourceLocation.fromNamespaceAndPath(parts[0], parts[1].substring(prefix.length(), parts[1].length() - 5)));
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("Cannot list data/*/" + folder, e);
        }
        return ids;
    }

    public static JsonObject json(String path) {
        URL url = MinecraftServer.class.getClassLoader().getResource(path);
        if (url == null) return null;
        try (Reader r = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(r).getAsJsonObject();
        } catch (Exception e) {
            throw new IllegalStateException("Cannot read " + path, e);
        }
    }

    private static DimensionType dimensionType(ResourceLocation dimension) {
        JsonObject dim = json("data/" + dimension.getNamespace() + "/dimension/" + dimension.getPath() + ".json");
        ResourceLocation typeId = ResourceLocation.parse(dim.get("type").getAsString());
        // The built-in nether and end types get fixed heights and flags here, with no generator
        // layers, instead of being read from data.
        switch (typeId.toString()) {
            case "minecraft:overworld": return DimensionType.OVERWORLD;
            case "minecraft:the_nether": return new DimensionType(false, true, 0, 256);
            case "minecraft:the_end": return new DimensionType(false, false, 0, 256);
            default:
        }
        JsonObject type = json("data/" + typeId.getNamespace() + "/dimension_type/" + typeId.getPath() + ".json");
        // A dimension type with no file falls back to the overworld type, and a missing min_y or
        // height defaults to -64 or 384, whereas the game's data loading requires both fields.
        if (type == null) return DimensionType.OVERWORLD;
        return new DimensionType(!type.has("has_skylight") || type.get("has_skylight").getAsBoolean(),
                type.has("has_ceiling") && type.get("has_ceiling").getAsBoolean(),
                type.has("min_y") ? type.get("min_y").getAsInt() : -64, type.has("height") ? type.get("height").getAsInt() : 384, flatLayers(dim));
    }

    // The flat generator's blocks from the bottom up, one per layer of height; null for any other generator.
    private static List<Block> flatLayers(JsonObject dim) {
        JsonObject generator = dim.getAsJsonObject("generator");
        if (generator == null || !generator.get("type").getAsString().equals("minecraft:flat")) return null;
        List<Block> layers = new ArrayList<>();
        for (JsonElement e : generator.getAsJsonObject("settings").getAsJsonArray("layers"))
            layers.addAll(Collections.nCopies(e.getAsJsonObject().get("height").getAsInt(), BuiltInRegistries.BLOCK.get(ResourceLocation.parse(e.getAsJsonObject().get("block").getAsString()))));
        return layers;
    }
}
