// Stand-in for Tensura's TensuraDamageTypes: its damage type keys (registered on class init) and source factory.
package io.github.manasmods.tensura.damage;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public final class TensuraDamageTypes {
    public static final ResourceKey<DamageType> MAGIC_GENERIC = register("magic_generic");
    public static final ResourceKey<DamageType> FIRE_ELEMENTAL = register("fire_elemental");
    public static final ResourceKey<DamageType> WATER_ELEMENTAL = register("water_elemental");
    public static final ResourceKey<DamageType> LIGHTNING_ELEMENTAL = register("lightning_elemental");
    public static final ResourceKey<DamageType> LIGHT_ELEMENTAL = register("light_elemental");
    public static final ResourceKey<DamageType> DARKNESS_ELEMENTAL = register("darkness_elemental");
    public static final ResourceKey<DamageType> AURA_SLASH = register("aura_slash");
    public static final ResourceKey<DamageType> AURA_BULLET = register("aura_bullet");
    public static final ResourceKey<DamageType> SUICIDE = register("suicide");

    private TensuraDamageTypes() {}

    private static ResourceKey<DamageType> register(String name) {
        ResourceKey<DamageType> key = ResourceKey.create(Registries.DAMAGE_TYPE, ResourceLocation.fromNamespaceAndPath("tensura", name));
        Registry.register(BuiltInRegistries.registryOf(Registries.DAMAGE_TYPE), key.location(), new DamageType("tensura." + name));
        return key;
    }

    /** A source caused by {@code entity} and dealt through {@code direct} (a projectile or attack entity). */
    public static DamageSource getIndirectEntityDamageSource(Level level, ResourceKey<DamageType> type, Entity entity, Entity direct) {
        // The level argument is unused: the holder comes from the static registry that register
        // fills when the class loads, whereas Minecraft's damage types are data-driven and looked
        // up through a level's registry access.
        return new Source(BuiltInRegistries.registryOf(Registries.DAMAGE_TYPE).getHolderOrThrow(type), direct, entity);
    }

    private static final class Source extends DamageSource implements TensuraDamageSource {
        private ManasSkillInstance instance;
        private int mode;

        Source(net.minecraft.core.Holder<DamageType> type, Entity direct, Entity causing) {
            super(type, direct, causing);
        }

        @Override public void tensura$setAbilityInstance(ManasSkillInstance instance) { this.instance = instance; }
        @Override public ManasSkillInstance tensura$getAbilityInstance() { return instance; }
        @Override public void tensura$setAbilityMode(int mode) { this.mode = mode; }
        @Override public int tensura$getAbilityMode() { return mode; }
    }
}
