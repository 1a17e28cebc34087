/*
 * Starts the game once and checks what the mod registered in each registry, and that its mixins
 * were applied. tenzzle() reduces a registry to the sorted paths under the tenzzle namespace, so
 * each registry is compared with its expected set of names by content. Network payload ids from
 * both directions are merged and filtered in the same way. The mixin check looks for an added
 * interface on ItemStack and for merged handler methods on each target class.
 */
package net.telnolia.tenzzle;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Collectors;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.manascore.skill.impl.SkillStorage;
import io.github.manasmods.tensura.util.EnergyHelper;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import net.telnolia.tenzzle.item.DiplopiaStackAccess;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import top.theillusivec4.curios.common.inventory.DynamicStackHandler;

class ModLoadTest {
    @TempDir
    Path gameDir;

    private static Set<String> tenzzle(Registry<?> registry) {
        // Only the path is kept, so an id such as tenzzle:diplopia compares as "diplopia";
        // Set.equals ignores the TreeSet ordering.
        return registry.keySet().stream().filter(id -> id.getNamespace().equals("tenzzle"))
                .map(id -> id.getPath()).collect(Collectors.toCollection(TreeSet::new));
    }

    @Test
    void startRegistersTheModAndAppliesItsMixins() {
        Game.start(gameDir);

        assertEquals(Set.of("bajudja", "bankai", "beheaded", "bell_caller", "catch_the_rainbow", "diplopia", "the_self", "zen"),
                tenzzle(SkillAPI.getSkillRegistry()));
        assertEquals(Set.of("fragment_of_ring_1", "fragment_of_ring_2", "fragment_of_ring_3", "fragment_of_ring_4",
                "fragment_of_ring_5", "fragment_of_ring_6"), tenzzle(BuiltInRegistries.ITEM));
        assertEquals(Set.of("beheaded_light"), tenzzle(BuiltInRegistries.BLOCK));
        assertEquals(Set.of("bajudja_echo", "bankai_attack", "bell_arrow", "bell_spirit", "ring_beam", "ring_cubes",
                "self_reflection", "zen_projectile", "zenportalmodel"), tenzzle(BuiltInRegistries.ENTITY_TYPE));
        assertEquals(Set.of("diplopia_expiry"), tenzzle(BuiltInRegistries.DATA_COMPONENT_TYPE));
        assertEquals(Set.of("flyingarrow", "hitsounds2", "spawnarrow"), tenzzle(BuiltInRegistries.SOUND_EVENT));
        // Payloads registered in either direction count, so the check passes whichever side each
        // payload is sent to.
        assertEquals(Set.of("tenzzle:bajudja_pulse", "tenzzle:zen_movement"),
                java.util.stream.Stream.concat(PayloadRegistrar.TO_CLIENT.keySet().stream(), PayloadRegistrar.TO_SERVER.keySet().stream())
                        .map(type -> type.id().toString()).filter(id -> id.startsWith("tenzzle:")).collect(Collectors.toSet()));

        // Each mixin either adds its interface or merges its handler methods into the target.
        assertTrue(DiplopiaStackAccess.class.isAssignableFrom(ItemStack.class));
        for (Class<?> target : new Class<?>[] {ItemStack.class, LivingEntity.class, DynamicStackHandler.class,
                SkillStorage.class, ManasSkillInstance.class, EnergyHelper.class}) {
            // The check relies on merged handler names containing "tenzzle$"; the assertion
            // message names the target class that lacks one.
            assertTrue(Arrays.stream(target.getDeclaredMethods()).anyMatch(m -> m.getName().contains("tenzzle$")), target.getName());
        }
    }
}
