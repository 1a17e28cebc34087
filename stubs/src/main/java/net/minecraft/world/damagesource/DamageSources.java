// Stand-in for Minecraft's DamageSources: ready-made damage sources from the damage type registry.
package net.minecraft.world.damagesource;

import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

public class DamageSources {
    private final Registry<DamageType> types;

    public DamageSources(RegistryAccess access) { this.types = access.registryOrThrow(Registries.DAMAGE_TYPE); }

    public DamageSource source(ResourceKey<DamageType> key) { return new DamageSource(types.getHolderOrThrow(key)); }
    public DamageSource source(ResourceKey<DamageType> key, Entity entity) { return new DamageSource(types.getHolderOrThrow(key), entity); }
    public DamageSource source(ResourceKey<DamageType> key, Entity direct, Entity causing) { return new DamageSource(types.getHolderOrThrow(key), direct, causing); }

    /**
     * Each call builds a new source, whereas Minecraft hands back one instance made in its
     * constructor, so two calls are not == here.
     */
    public DamageSource generic() { return source(DamageTypes.GENERIC); }
    public DamageSource genericKill() { return source(DamageTypes.GENERIC_KILL); }
    public DamageSource fellOutOfWorld() { return source(DamageTypes.FELL_OUT_OF_WORLD); }
    public DamageSource wither() { return source(DamageTypes.WITHER); }
    public DamageSource onFire() { return source(DamageTypes.ON_FIRE); }
    public DamageSource fall() { return source(DamageTypes.FALL); }
    public DamageSource playerAttack(Player player) { return source(DamageTypes.PLAYER_ATTACK, player); }
}
