// Stand-in for Minecraft's ParticleTypes: the vanilla particles the mod spawns, registered on class init.
package net.minecraft.core.particles;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public final class ParticleTypes {
    public static final SimpleParticleType CLOUD = register("cloud");
    public static final SimpleParticleType DRAGON_BREATH = register("dragon_breath");
    public static final SimpleParticleType ENCHANT = register("enchant");
    public static final SimpleParticleType END_ROD = register("end_rod");
    public static final SimpleParticleType EXPLOSION_EMITTER = register("explosion_emitter");
    public static final SimpleParticleType FALLING_WATER = register("falling_water");
    public static final SimpleParticleType FLAME = register("flame");
    public static final SimpleParticleType FLASH = register("flash");
    public static final SimpleParticleType REVERSE_PORTAL = register("reverse_portal");
    public static final SimpleParticleType SOUL_FIRE_FLAME = register("soul_fire_flame");
    public static final SimpleParticleType SPLASH = register("splash");
    public static final SimpleParticleType SWEEP_ATTACK = register("sweep_attack");
    public static final SimpleParticleType TOTEM_OF_UNDYING = register("totem_of_undying");

    private ParticleTypes() {}

    private static SimpleParticleType register(String name) {
        // Every type gets overrideLimiter false, while Minecraft sets it true for some, such as
        // explosion_emitter.
        return Registry.register(BuiltInRegistries.PARTICLE_TYPE, ResourceLocation.withDefaultNamespace(name), new SimpleParticleType(false));
    }
}
