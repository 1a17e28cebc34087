// Stand-in for Minecraft's Brain: the memories of a mob.
package net.minecraft.world.entity.ai;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;

public class Brain<E extends LivingEntity> {
    /**
     * Nothing ever stores a memory in this stub, so every lookup finds none.
     */
    private final Map<MemoryModuleType<?>, Object> memories = new HashMap<>();

    public boolean hasMemoryValue(MemoryModuleType<?> type) { return memories.containsKey(type); }

    @SuppressWarnings("unchecked")
    public <U> Optional<U> getMemory(MemoryModuleType<U> type) { return Optional.ofNullable((U) memories.get(type)); }

}
