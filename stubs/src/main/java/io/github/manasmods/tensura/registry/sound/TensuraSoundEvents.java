// Stand-in for Tensura's TensuraSoundEvents: its sounds the mod plays, registered on class init.
package io.github.manasmods.tensura.registry.sound;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;

import java.util.function.Supplier;

public final class TensuraSoundEvents {
    public static final Supplier<SoundEvent> INSTANT_MOVE = register("instant_move");

    private TensuraSoundEvents() {}

    private static Supplier<SoundEvent> register(String name) {
        ResourceLocation id = ResourceLocation.fromNamespaceAndPath("tensura", name);
        SoundEvent sound = Registry.register(BuiltInRegistries.SOUND_EVENT, id, SoundEvent.createVariableRangeEvent(id));
        return () -> sound;
    }
}
