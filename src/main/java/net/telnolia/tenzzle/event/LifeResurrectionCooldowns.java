/*
 * Stores, for each entity UUID, the overworld game tick at which a Life resurrection is ready
 * again. get loads or creates the single instance in the overworld's data storage under a fixed
 * name. tryUse checks and starts a cooldown in one step, and load and save turn the map into a
 * list of compound records and back.
 */
package net.telnolia.tenzzle.event;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.saveddata.SavedData;

/** World-wide per-entity resurrection cooldowns, stored with the overworld. */
public final class LifeResurrectionCooldowns extends SavedData {
    /**
     * Fifteen minutes at 20 ticks per second: 15 * 60 * 20 = 18,000 ticks.
     */
    public static final long COOLDOWN_TICKS = 15L * 60L * 20L;
    private final Map<UUID, Long> readyAt = new HashMap<>();

    public static LifeResurrectionCooldowns get(MinecraftServer server) {
        return server.overworld().getDataStorage().computeIfAbsent(
                new SavedData.Factory<>(LifeResurrectionCooldowns::new, LifeResurrectionCooldowns::load),
                "tenzzle_life_resurrections");
    }

    public long remaining(UUID entity, long now) {
        // An unknown entity defaults to tick 0, so it is ready at any non-negative time.
        return Math.max(0L, readyAt.getOrDefault(entity, 0L) - now);
    }

    public boolean tryUse(UUID entity, long now) {
        if (remaining(entity, now) > 0L) return false;
        // Expired entries are pruned on each successful use, including this entity's old one, so
        // the map holds only running cooldowns plus the new one.
        readyAt.values().removeIf(time -> time <= now);
        readyAt.put(entity, now + COOLDOWN_TICKS);
        setDirty();
        return true;
    }

    public static LifeResurrectionCooldowns load(CompoundTag tag, HolderLookup.Provider registries) {
        LifeResurrectionCooldowns data = new LifeResurrectionCooldowns();
        for (Tag entry : tag.getList("Cooldowns", Tag.TAG_COMPOUND)) {
            CompoundTag record = (CompoundTag) entry;
            // Records without a UUID are dropped. A missing ReadyAt reads as 0, which means ready.
            if (record.hasUUID("Entity")) data.readyAt.put(record.getUUID("Entity"), record.getLong("ReadyAt"));
        }
        return data;
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        ListTag entries = new ListTag();
        readyAt.forEach((id, time) -> {
            CompoundTag record = new CompoundTag();
            record.putUUID("Entity", id);
            record.putLong("ReadyAt", time);
            entries.add(record);
        });
        tag.put("Cooldowns", entries);
        return tag;
    }
}
