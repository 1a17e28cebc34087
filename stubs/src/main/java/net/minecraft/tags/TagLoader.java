// Stand-in for Minecraft's tag loading: reads data/<ns>/tags/<registry>/<path>.json from the class
// path with Gson, merging files and resolving #tag references; a few vanilla tags are built in.
package net.minecraft.tags;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.resources.ResourceLocation;

/**
 * Reads a tag from the class path on its first query and caches it until the JVM exits, whereas
 * Minecraft builds tags from data packs and rebuilds them on reload.
 */
public final class TagLoader {
    // The vanilla data pack is not on the class path, so the vanilla tags in use are listed here.
    private static final Map<String, List<String>> VANILLA = Map.of(
            "block/minecraft:fire", List.of("minecraft:fire", "minecraft:soul_fire"),
            "block/minecraft:campfires", List.of("minecraft:campfire", "minecraft:soul_campfire"),
            "damage_type/minecraft:bypasses_invulnerability", List.of("minecraft:out_of_world", "minecraft:generic_kill"),
            "item/minecraft:swords", List.of("minecraft:wooden_sword", "minecraft:stone_sword", "minecraft:iron_sword",
                    "minecraft:golden_sword", "minecraft:diamond_sword", "minecraft:netherite_sword"));
    private static final Map<String, Set<ResourceLocation>> CACHE = new ConcurrentHashMap<>();

    private TagLoader() {}

    public static boolean contains(TagKey<?> tag, ResourceLocation id) {
        return id != null && values(tag.registry().location().getPath(), tag.location(), new HashSet<>()).contains(id);
    }

    private static Set<ResourceLocation> values(String registry, ResourceLocation tag, Set<String> visiting) {
        String key = registry + "/" + tag;
        Set<ResourceLocation> cached = CACHE.get(key);
        if (cached != null) return cached;
        if (!visiting.add(key)) return Set.of();
        Set<ResourceLocation> result = new LinkedHashSet<>();
        for (String v : VANILLA.getOrDefault(key, List.of())) add(result, registry, v, visiting);
        try {
            ClassLoader loader = TagLoader.class.getClassLoader();
            Enumeration<URL> urls = loader.getResources("data/" + tag.getNamespace() + "/tags/" + registry + "/" + tag.getPath() + ".json");
            for (URL url : Collections.list(urls)) {
                try (Reader r = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                    JsonObject json = JsonParser.parseReader(r).getAsJsonObject();
                    if (json.has("replace") && json.get("replace").getAsBoolean()) result.clear();
                    for (JsonElement e : json.getAsJsonArray("values")) {
                        // Object entries are added by id whatever their required flag, whereas
                        // Minecraft skips a missing optional entry.
                        add(result, registry, e.isJsonObject() ? e.getAsJsonObject().get("id").getAsString() : e.getAsString(), visiting);
                    }
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("Cannot read tag " + key, e);
        }
        CACHE.put(key, result);
        return result;
    }

    private static void add(Set<ResourceLocation> into, String registry, String entry, Set<String> visiting) {
        if (entry.startsWith("#")) into.addAll(values(registry, ResourceLocation.parse(entry.substring(1)), visiting));
        else into.add(ResourceLocation.parse(entry));
    }
}
