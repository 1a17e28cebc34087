/*
 * Starts the game and checks what client setup registered: a renderer for each mod entity type,
 * model layer definitions, the trial dimension's effects and a config screen factory. The other
 * two tests drive the /config and /render commands and assert on their text. The render test puts
 * every mod entity in the world, plus an echo owned by the player and a Bell Caller skill, then
 * reads vertex counts per renderer and layer from the printed frame.
 */
package net.telnolia.tenzzle;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.Map;
import java.util.stream.Collectors;

import io.github.manasmods.manascore.skill.api.SkillAPI;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.telnolia.tenzzle.client.model.BeheadedModel;
import net.telnolia.tenzzle.client.model.ZenProjectileModel;
import net.telnolia.tenzzle.client.model.zenportalmodel;
import net.telnolia.tenzzle.entity.BajudjaEcho;
import net.telnolia.tenzzle.entity.ZenPortal;
import net.telnolia.tenzzle.registry.ModEntities;
import net.telnolia.tenzzle.registry.skill.TemplateUniqueSkills;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.ClientStart;

class ClientTest {
    /**
     * These ids are summoned one per z offset by the render test, and each must appear in the
     * printed frame.
     */
    private static final String[] MOD_TYPES = {"bajudja_echo", "bankai_attack", "self_reflection", "bell_spirit", "bell_arrow",
            "ring_beam", "ring_cubes", "zenportalmodel", "zen_projectile"};

    @TempDir
    Path gameDir;

    @Test
    void clientStartRegistersRenderersLayersEffectsAndConfigScreen() {
        Game.start(gameDir);
        // Only renderers for tenzzle types are kept, keyed by entity path and mapped to the
        // renderer's simple class name; Collectors.toMap throws if two entries share a path.
        Map<String, String> renderers = ClientStart.RENDERERS.entrySet().stream().filter(e -> EntityType.getKey(e.getKey()).getNamespace().equals("tenzzle"))
                .collect(Collectors.toMap(e -> EntityType.getKey(e.getKey()).getPath(), e -> e.getValue().getClass().getSimpleName()));
        assertEquals(Map.of("bajudja_echo", "BajudjaEchoRenderer", "bankai_attack", "BankaiAttackRenderer", "self_reflection", "SelfReflectionRenderer",
                "bell_spirit", "BellSpiritRenderer", "bell_arrow", "BellArrowRenderer", "ring_beam", "BeamProjectileRenderer",
                "ring_cubes", "RingCubeRenderer", "zenportalmodel", "ZenPortalRenderer", "zen_projectile", "ZenProjectileRenderer"), renderers);
        // Only the listed layers must be present; other layer definitions may exist as well.
        assertTrue(ClientStart.LAYER_DEFINITIONS.keySet().containsAll(java.util.List.of(BeheadedModel.LAYER_LOCATION, zenportalmodel.LAYER_LOCATION,
                ZenProjectileModel.LAYER_LOCATION)));
        assertTrue(ClientStart.DIMENSION_EFFECTS.containsKey(ZenPortal.TRIAL.location()));
        assertTrue(ModList.get().getModContainerById("tenzzle").orElseThrow().getCustomExtension(IConfigScreenFactory.class).isPresent());
    }

    @Test
    void configScreenListsTheSpawnRangeAsItStands() {
        Game game = Game.start(gameDir);
        // The screen must show the value that /spawnrange just set, not the defaults.
        game.run("/spawnrange set 16 8 16");
        assertEquals(String.join(System.lineSeparator(), "Tenzzle Configs", "Common (tenzzle-common.toml)",
                "  Max Spawn Range X: 16", "  Max Spawn Range Y: 8", "  Max Spawn Range Z: 16"), game.run("/config tenzzle"));
    }

    @Test
    void renderPassDrawsEachModEntityAndThePlayerWithItsLayers() {
        Game game = Game.start(gameDir);
        // Entity i is summoned at z = i, so the nine entities stand apart along x = 2.
        for (int i = 0; i < MOD_TYPES.length; i++) game.run("/summon tenzzle:" + MOD_TYPES[i] + " 2 64 " + i);
        ServerPlayer player = game.console.getPlayer();
        BajudjaEcho echo = ModEntities.BAJUDJA_ECHO.get().create(player.level());
        // The echo is given the player as its owner, which the frame check below depends on.
        echo.configure(player, new Vec3(-2, 64, 0), 0, 0, 40);
        player.level().addFreshEntity(echo);
        // Learning Bell Caller is what makes BellArmLayer and the first-person arm draw 432
        // vertices.
        SkillAPI.getSkillsFrom(player).learnSkill(TemplateUniqueSkills.BELL_CALLER.get());

        String frame = game.run("/render");
        assertTrue(frame.startsWith("Frame in minecraft:overworld: fov 70.0"), frame);
        // No renderer or layer may report a failure anywhere in the frame.
        assertFalse(frame.contains("failed"), frame);
        for (String type : MOD_TYPES) assertTrue(frame.contains("(tenzzle:" + type + ") through "), type);
        // The echo owned by the player draws its two passes; the ring beam only once a client tick has shaped it.
        assertTrue(frame.contains("BajudjaEchoRenderer: 576 vertices entity_translucent_emissive"), frame);
        assertTrue(frame.contains("BeamProjectileRenderer: nothing"), frame);
        assertTrue(frame.contains("BankaiPlayerLayer: nothing") && frame.contains("SelfPlayerLayer: nothing")
                && frame.contains("BeheadedHeadLayer: nothing") && frame.contains("BellArmLayer: 432 vertices"), frame);
        assertTrue(frame.contains("First-person left arm:\n  RenderArmEvent: 432 vertices".replace("\n", System.lineSeparator())), frame);
        // After one tick the ring beam, which drew nothing before, draws 16 vertices.
        assertTrue(game.run("/tick step 1", "/render").contains("BeamProjectileRenderer: 16 vertices"));

        player.teleportTo(player.getServer().getLevel(ZenPortal.TRIAL), 0.5, 64, 0.5, 0, 0);
        // Moving the player into the trial dimension switches the frame header to that dimension's
        // fog color and fog range.
        assertTrue(game.run("/render").startsWith("Frame in tenzzle:trial_of_midas: fov 70.0, fog color 0.64 0.66 0.67, fog from 0.0 to 30.0"));
    }
}
