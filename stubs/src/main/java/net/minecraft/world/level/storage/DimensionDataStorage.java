// Stand-in for Minecraft's DimensionDataStorage: named SavedData of a level, in <dir>/<name>.dat.
package net.minecraft.world.level.storage;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.world.level.saveddata.SavedData;

public class DimensionDataStorage {
    private final Path dir;
    private final HolderLookup.Provider registries;
    private final Map<String, SavedData> cache = new LinkedHashMap<>();

    public DimensionDataStorage(Path dir, HolderLookup.Provider registries) {
        this.dir = dir;
        this.registries = registries;
    }

    @SuppressWarnings("unchecked")
    public <T extends SavedData> T get(SavedData.Factory<T> factory, String name) {
        SavedData data = cache.get(name);
        if (data == null) {
            Path file = dir.resolve(name + ".dat");
            if (!Files.exists(file)) return null;
            try {
                data = factory.deserializer().apply(NbtIo.read(file).getCompound("data"), registries);
            } catch (Exception e) {
                // A file that fails to read throws here, whereas Minecraft logs the error and
                // returns null.
                throw new IllegalStateException("Cannot read saved data " + file, e);
            }
            cache.put(name, data);
        }
        return (T) data;
    }

    public <T extends SavedData> T computeIfAbsent(SavedData.Factory<T> factory, String name) {
        T data = get(factory, name);
        if (data == null) {
            data = factory.constructor().get();
            cache.put(name, data);
        }
        return data;
    }

    public void set(String name, SavedData data) { cache.put(name, data); }

    public void save() {
        cache.forEach((name, data) -> {
            if (!data.isDirty()) return;
            CompoundTag tag = new CompoundTag();
            // No DataVersion is added to the saved tag, unlike Minecraft's SavedData saving.
            tag.put("data", data.save(new CompoundTag(), registries));
            try {
                Files.createDirectories(dir);
                NbtIo.write(tag, dir.resolve(name + ".dat"));
            } catch (Exception e) {
                throw new IllegalStateException("Cannot save data " + name, e);
            }
            data.setDirty(false);
        });
    }
}
