/*
 * Declares three sound events in the "tenzzle" namespace through a deferred register, which takes
 * effect once register passes it the mod event bus.
 */
package net.telnolia.tenzzle.sound;

import java.util.function.Supplier;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModSounds {
    /**
     * Queued entries are created only when the bus fires the registry event, so the suppliers
     * below must not be read before then.
     */
    public static final DeferredRegister<SoundEvent> SOUND_EVENTS =
            DeferredRegister.create(BuiltInRegistries.SOUND_EVENT, "tenzzle");

    /**
     * Each registry name matches its ResourceLocation path, and variable-range events let hearing
     * distance grow with volume.
     */
    public static final Supplier<SoundEvent> SPAWNARROW = SOUND_EVENTS.register("spawnarrow", () ->
            SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("tenzzle", "spawnarrow")));
    public static final Supplier<SoundEvent> HITSOUND2 = SOUND_EVENTS.register("hitsounds2", () ->
            SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("tenzzle", "hitsounds2")));
    public static final Supplier<SoundEvent> FLYINGARROW = SOUND_EVENTS.register("flyingarrow", () ->
            SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("tenzzle", "flyingarrow")));



    /**
     * Call this during mod setup, before registration runs.
     */
    public static void register(IEventBus eventBus) {
        SOUND_EVENTS.register(eventBus);
    }
}
