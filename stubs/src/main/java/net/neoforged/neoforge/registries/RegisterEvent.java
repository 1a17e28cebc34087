// Stand-in for NeoForge's RegisterEvent: posted by the loader on each mod bus once per registry, in registry order.
package net.neoforged.neoforge.registries;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.function.Supplier;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public class RegisterEvent extends Event implements IModBusEvent {
    // Registries that some DeferredRegister was attached for; the loader posts one event per key.
    public static final Set<ResourceKey<? extends Registry<?>>> KEYS = new LinkedHashSet<>();

    private final ResourceKey<? extends Registry<?>> registryKey;

    public RegisterEvent(ResourceKey<? extends Registry<?>> registryKey) { this.registryKey = registryKey; }

    public ResourceKey<? extends Registry<?>> getRegistryKey() { return registryKey; }

    public <T> void register(ResourceKey<? extends Registry<T>> key, ResourceLocation name, Supplier<T> valueSupplier) {
        if (!key.equals(registryKey)) return;
        Registry<T> registry = BuiltInRegistries.registryOf(key);
        // A present id is skipped here; NeoForge's registry throws on a duplicate key.
        if (!registry.containsKey(name)) Registry.register(registry, name, valueSupplier.get());
    }
}
