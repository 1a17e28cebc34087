// Stand-in for Minecraft's BuiltInRegistries: one map-backed registry per registry key.
package net.minecraft.core.registries;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

public final class BuiltInRegistries {
    private static final Map<ResourceLocation, Registry<?>> ALL = new HashMap<>();

    /**
     * BLOCK, ITEM and ENTITY_TYPE are plain registries here, so an unknown id or value gives null.
     * Minecraft's defaulted ones fall back to air, air and pig.
     */
    public static final Registry<Block> BLOCK = registryOf(Registries.BLOCK);
    public static final Registry<Item> ITEM = registryOf(Registries.ITEM);
    public static final Registry<EntityType<?>> ENTITY_TYPE = registryOf(Registries.ENTITY_TYPE);
    public static final Registry<SoundEvent> SOUND_EVENT = registryOf(Registries.SOUND_EVENT);
    public static final Registry<DataComponentType<?>> DATA_COMPONENT_TYPE = registryOf(Registries.DATA_COMPONENT_TYPE);
    public static final Registry<MobEffect> MOB_EFFECT = registryOf(Registries.MOB_EFFECT);
    public static final Registry<Attribute> ATTRIBUTE = registryOf(Registries.ATTRIBUTE);
    public static final Registry<ParticleType<?>> PARTICLE_TYPE = registryOf(Registries.PARTICLE_TYPE);

    private BuiltInRegistries() {}

    // Unknown keys (custom registries such as skills) get a fresh empty registry on first use.
    @SuppressWarnings("unchecked")
    public static synchronized <T> Registry<T> registryOf(ResourceKey<? extends Registry<T>> key) {
        return (Registry<T>) ALL.computeIfAbsent(key.location(), id -> new Registry<>(key));
    }
}
