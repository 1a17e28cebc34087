// Stand-in for ManasCore's SkillAPI: the skill registry and each living entity's skill storage.
package io.github.manasmods.manascore.skill.api;

import io.github.manasmods.manascore.skill.impl.SkillStorage;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;

import java.util.Map;
import java.util.WeakHashMap;

public final class SkillAPI {
    private static final ResourceKey<Registry<ManasSkill>> KEY =
            ResourceKey.createRegistryKey(ResourceLocation.fromNamespaceAndPath("manascore", "skills"));
    private static final Map<LivingEntity, SkillStorage> STORAGES = new WeakHashMap<>();

    private SkillAPI() {}

    public static ResourceKey<Registry<ManasSkill>> getSkillRegistryKey() {
        return KEY;
    }

    public static Registry<ManasSkill> getSkillRegistry() {
        return BuiltInRegistries.registryOf(KEY);
    }

    /** The entity's storage; rebuilt from its persistent data when that was replaced (e.g. by a load). */
    public static SkillStorage getSkillsFrom(LivingEntity entity) {
        SkillStorage storage = STORAGES.get(entity);
        var data = entity.getPersistentData();
        var saved = data.contains(SkillStorage.KEY) ? data.getCompound(SkillStorage.KEY) : null;
        if (storage == null || !SkillStorage.isWritten(storage, saved)) {
            storage = SkillStorage.read(entity, saved);
            STORAGES.put(entity, storage);
        }
        return storage;
    }
}
