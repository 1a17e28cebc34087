// Stand-in for Minecraft's RegistryAccess: looks registries up in BuiltInRegistries.
package net.minecraft.core;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;

public interface RegistryAccess extends HolderLookup.Provider {
    @SuppressWarnings({"unchecked", "rawtypes"})
    default <E> Registry<E> registryOrThrow(ResourceKey<? extends Registry<? extends E>> key) {
        // An unknown key yields a new empty registry instead of throwing.
        return (Registry<E>) BuiltInRegistries.registryOf((ResourceKey) key);
    }
}
