// Stand-in for Minecraft's PatchedDataComponentMap: an item's prototype components plus per-stack changes.
package net.minecraft.core.component;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

public final class PatchedDataComponentMap implements DataComponentMap {
    private final DataComponentMap prototype;
    // A present Optional is a set value, an empty one removes the prototype's value.
    private final Map<DataComponentType<?>, Optional<?>> patch;

    public PatchedDataComponentMap(DataComponentMap prototype) { this(prototype, new LinkedHashMap<>()); }

    private PatchedDataComponentMap(DataComponentMap prototype, Map<DataComponentType<?>, Optional<?>> patch) {
        this.prototype = prototype;
        this.patch = patch;
    }

    @SuppressWarnings("unchecked")
    @Override public <T> T get(DataComponentType<? extends T> type) {
        Optional<?> changed = patch.get(type);
        return changed != null ? (T) changed.orElse(null) : prototype.get(type);
    }

    @SuppressWarnings("unchecked")
    public <T> T set(DataComponentType<? super T> type, T value) {
        if (value == null) return (T) remove(type);
        T old = (T) get(type);
        if (value.equals(prototype.get(type))) patch.remove(type);
        else patch.put(type, Optional.of(value));
        return old;
    }

    @SuppressWarnings("unchecked")
    public <T> T remove(DataComponentType<? extends T> type) {
        T old = get(type);
        if (prototype.get(type) != null) patch.put(type, Optional.empty());
        else patch.remove(type);
        return old;
    }

    @Override public Set<DataComponentType<?>> keySet() {
        Set<DataComponentType<?>> keys = new LinkedHashSet<>(prototype.keySet());
        patch.forEach((type, value) -> {
            if (value.isPresent()) keys.add(type);
            else keys.remove(type);
        });
        return keys;
    }

    public Map<DataComponentType<?>, Optional<?>> patch() { return Collections.unmodifiableMap(patch); }

    public PatchedDataComponentMap copy() { return new PatchedDataComponentMap(prototype, new LinkedHashMap<>(patch)); }

    @Override public boolean equals(Object o) { return o instanceof PatchedDataComponentMap p && p.prototype == prototype && p.patch.equals(patch); }

    @Override public int hashCode() { return patch.hashCode(); }
}
