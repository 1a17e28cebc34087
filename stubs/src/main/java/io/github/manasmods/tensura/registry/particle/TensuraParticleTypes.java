// Stand-in for Tensura's TensuraParticleTypes: its simple particles the mod spawns, registered on class init.
package io.github.manasmods.tensura.registry.particle;

import net.minecraft.core.Registry;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

import java.util.function.Supplier;

public final class TensuraParticleTypes {
    public static final Supplier<SimpleParticleType> FALLING_HEAL_DROP = register("falling_heal_drop");
    public static final Supplier<SimpleParticleType> SOUL = register("soul");
    public static final Supplier<SimpleParticleType> LIGHTNING_SPARK = register("lightning_spark");
    public static final Supplier<SimpleParticleType> YELLOW_LIGHTNING_SPARK = register("yellow_lightning_spark");
    public static final Supplier<SimpleParticleType> SOLAR_FLASH = register("solar_flash");

    private TensuraParticleTypes() {}

    private static Supplier<SimpleParticleType> register(String name) {
        SimpleParticleType type = Registry.register(BuiltInRegistries.PARTICLE_TYPE,
                ResourceLocation.fromNamespaceAndPath("tensura", name), new SimpleParticleType(false));
        return () -> type;
    }
}
