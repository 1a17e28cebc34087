// Stand-in for Minecraft's Holder: a value, optionally bound to its registry key (for tag checks).
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;
import net.minecraft.tags.TagLoader;

public interface Holder<T> {
    T value();

    default boolean is(ResourceKey<T> key) { return false; }

    default boolean is(TagKey<T> tag) { return false; }

    /**
     * Direct holders compare by identity here, unlike Minecraft's Holder.Direct record, which
     * equals another wrapping an equal value.
     */
    static <T> Holder<T> direct(T value) { return () -> value; }

    final class Reference<T> implements Holder<T> {
        private final ResourceKey<T> key;
        private final T value;

        Reference(ResourceKey<T> key, T value) { this.key = key; this.value = value; }

        public ResourceKey<T> key() { return key; }
        @Override public T value() { return value; }
        @Override public boolean is(ResourceKey<T> other) { return key == other; }
        @Override public boolean is(TagKey<T> tag) { return TagLoader.contains(tag, key.location()); }
        @Override public String toString() { return "Reference{" + key + "=" + value + "}"; }
    }
}
