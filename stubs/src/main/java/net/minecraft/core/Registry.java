// Stand-in for Minecraft's Registry: an ordered id <-> value map with holders.
package net.minecraft.core;

import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class Registry<T> implements Iterable<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<ResourceLocation, Holder.Reference<T>> byId = new LinkedHashMap<>();
    private final Map<T, Holder.Reference<T>> byValue = new IdentityHashMap<>();

    public Registry(ResourceKey<? extends Registry<T>> key) { this.key = key; }

    public ResourceKey<? extends Registry<T>> key() { return key; }

    public T get(ResourceLocation id) { Holder.Reference<T> h = byId.get(id); return h == null ? null : h.value(); }

    public T get(ResourceKey<T> key) { return get(key.location()); }

    public ResourceLocation getKey(T value) { Holder.Reference<T> h = byValue.get(value); return h == null ? null : h.key().location(); }

    public boolean containsKey(ResourceLocation id) { return byId.containsKey(id); }

    public Set<ResourceLocation> keySet() { return byId.keySet(); }

    public Stream<T> stream() { return byId.values().stream().map(Holder.Reference::value); }

    @Override public Iterator<T> iterator() { return stream().iterator(); }

    public Holder<T> wrapAsHolder(T value) { Holder.Reference<T> h = byValue.get(value); return h != null ? h : Holder.direct(value); }

    public Optional<Holder.Reference<T>> getHolder(ResourceKey<T> key) { return Optional.ofNullable(byId.get(key.location())); }

    public Holder.Reference<T> getHolderOrThrow(ResourceKey<T> key) {
        return getHolder(key).orElseThrow(() -> new IllegalStateException("Missing key in " + this.key + ": " + key));
    }

    public static <T> T register(Registry<? super T> registry, ResourceLocation id, T value) {
        registry.add(id, value);
        return value;
    }

    @SuppressWarnings("unchecked")
    private void add(ResourceLocation id, Object value) {
        // Only a duplicate id is refused. Nothing ever freezes the registry, so registering at any
        // time works. A value added twice under different ids is also kept, and getKey then gives
        // the later id, whereas Minecraft refuses both.
        if (byId.containsKey(id)) throw new IllegalStateException("Duplicate registration " + id + " in " + key.location());
        Holder.Reference<T> h = new Holder.Reference<>(ResourceKey.create(key, id), (T) value);
        byId.put(id, h);
        byValue.put((T) value, h);
    }

    @Override public String toString() { return "Registry[" + key.location() + "]"; }
}
