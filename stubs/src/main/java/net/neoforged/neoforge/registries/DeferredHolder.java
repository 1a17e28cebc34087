// Stand-in for NeoForge's DeferredHolder: a registry entry looked up by id once its register has been bound.
package net.neoforged.neoforge.registries;

import java.util.function.Supplier;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class DeferredHolder<R, T extends R> implements Supplier<T> {
    private final ResourceKey<? extends Registry<R>> registryKey;
    private final ResourceLocation id;
    private T value;

    protected DeferredHolder(ResourceKey<? extends Registry<R>> registryKey, ResourceLocation id) {
        this.registryKey = registryKey;
        this.id = id;
    }

    public static <R, T extends R> DeferredHolder<R, T> create(ResourceKey<? extends Registry<R>> registryKey, ResourceLocation id) {
        return new DeferredHolder<>(registryKey, id);
    }

    @SuppressWarnings("unchecked")
    @Override
    public T get() {
        if (value == null) {
            value = (T) BuiltInRegistries.registryOf(registryKey).get(id);
            if (value == null) throw new NullPointerException("Registry entry not present: " + id);
        }
        return value;
    }

    public R value() { return get(); }

    public ResourceLocation getId() { return id; }

    public boolean isBound() { return value != null || BuiltInRegistries.registryOf(registryKey).containsKey(id); }

    @Override
    public String toString() { return "DeferredHolder{" + id + "}"; }
}
