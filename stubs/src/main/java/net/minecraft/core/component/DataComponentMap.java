// Stand-in for Minecraft's DataComponentMap: a read-only set of typed component values.
package net.minecraft.core.component;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public interface DataComponentMap {
    DataComponentMap EMPTY = new Builder().build();

    <T> T get(DataComponentType<? extends T> type);

    Set<DataComponentType<?>> keySet();

    default boolean has(DataComponentType<?> type) { return get(type) != null; }

    default <T> T getOrDefault(DataComponentType<? extends T> type, T fallback) {
        T value = get(type);
        return value != null ? value : fallback;
    }

    static Builder builder() { return new Builder(); }

    class Builder {
        private final Map<DataComponentType<?>, Object> map = new LinkedHashMap<>();

        public <T> Builder set(DataComponentType<T> type, T value) {
            if (value == null) map.remove(type);
            else map.put(type, value);
            return this;
        }

        public DataComponentMap build() {
            Map<DataComponentType<?>, Object> values = Collections.unmodifiableMap(new LinkedHashMap<>(map));
            return new DataComponentMap() {
                @SuppressWarnings("unchecked")
                @Override public <T> T get(DataComponentType<? extends T> type) { return (T) values.get(type); }
                @Override public Set<DataComponentType<?>> keySet() { return values.keySet(); }
            };
        }
    }
}
