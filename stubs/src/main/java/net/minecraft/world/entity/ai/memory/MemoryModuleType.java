// Stand-in for Minecraft's MemoryModuleType: a kind of value a mob's brain remembers.
package net.minecraft.world.entity.ai.memory;

import net.minecraft.world.entity.LivingEntity;

public final class MemoryModuleType<U> {
    /**
     * Not registered here, unlike Minecraft.
     */
    public static final MemoryModuleType<LivingEntity> ATTACK_TARGET = new MemoryModuleType<>("attack_target");

    private final String name;

    private MemoryModuleType(String name) { this.name = name; }

    @Override public String toString() { return "minecraft:" + name; }
}
