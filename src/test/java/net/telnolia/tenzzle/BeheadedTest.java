/*
 * Tests the Beheaded skill through the Game harness: the light block that follows the owner,
 * rebirth beside a lit fire after death, the protected window that follows, and the flaming head
 * drawn in render passes. Each world is its own subdirectory, so the tests share no state.
 */
package net.telnolia.tenzzle;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class BeheadedTest {
    @TempDir
    Path dir;

    private Game owner(String world) {
        Game game = Game.start(dir.resolve(world));
        game.run("/skill grant tenzzle:beheaded");
        return game;
    }

    @Test
    void headLightFollowsTheEyesWithFlamesAbove() {
        // After one tick the light sits one block above the feet at full level. After a move, the
        // old spot is air and the new one has the light.
        String out = owner("light").run("/tick step 1", "/execute if block 0 65 0 tenzzle:beheaded_light[level=15]", "/tp 5.5 64 0.5",
                "/tick step 2", "/execute if block 0 65 0 minecraft:air", "/execute if block 5 65 0 tenzzle:beheaded_light", "/render");
        // Three matches of "Test passed" split the output into four pieces, one for each passing
        // execute check.
        assertTrue(out.split("Test passed", -1).length == 4 && out.contains("Sent particle minecraft:flame: 3 from y 65.87 to 65.87"), out);
    }

    @Test
    void deathNearALitFireIsARebirthBesideIt() {
        Game game = owner("rebirth");
        // The fire at 5 64 0 is removed before death, so only the campfire 5 blocks ahead can
        // revive. The owner comes back beside it with full health and energy, no fire ticks, a
        // rebirth start tag, both effects and the totem sound.
        String out = game.run("/setblock 0 64 5 minecraft:campfire", "/setblock 5 64 0 minecraft:fire", "/tick step 1", "/setblock 5 64 0 minecraft:air",
                "/energy set 10 20", "/kill", "/entities", "/energy", "/data get entity @s Fire", "/skill list", "/data get entity @s active_effects", "/render");
        assertTrue(out.contains("at (-0.5, 64.0, 4.5) health 20.0/20.0") && out.contains("Magicule 5000.0/5000.0, aura 5000.0/5000.0")
                && out.contains("entity data: 0s") && out.contains("tag {BeheadedRebirthStart:1L}") && out.contains("minecraft:invisibility")
                && out.contains("minecraft:fire_resistance") && out.contains("Sent sound minecraft:item.totem.use: 1"), out);
    }

    @Test
    void rebirthWindowBlocksDamagePlaysItsFlamesAndRestoresAtItsEnd() {
        Game game = owner("window");
        // Damage right after the rebirth is blocked. After 59 ticks the drained energy refills at
        // the window's end, and the final hit lands normally.
        String out = game.run("/setblock 0 64 5 minecraft:campfire", "/kill", "/damage @s 5", "/tick step 42", "/render", "/tick step 16",
                "/energy set 10 20", "/tick step 1", "/energy", "/tick step 1", "/damage @s 5");
        assertTrue(out.contains("Target is invulnerable") && out.contains("Sent particle minecraft:soul_fire_flame") && out.contains("Sent particle minecraft:flash")
                && out.contains("Sent sound minecraft:entity.generic.explode") && out.contains("Magicule 5000.0/5000.0")
                && out.endsWith("Applied 5.0 damage to Player"), out);
    }

    @Test
    void aSecondDeathInsideTheWindowIsUndoneWithoutASearch() {
        Game game = owner("second");
        // The campfire is removed and the owner moved away, so a second revival cannot rely on
        // finding a source.
        game.run("/setblock 0 64 5 minecraft:campfire", "/kill", "/setblock 0 64 5 minecraft:air", "/tp 9.5 64 9.5", "/energy set 10 20");
        ServerPlayer player = game.console.getPlayer();
        // die is called directly, so the revival is tested on the death call itself rather than
        // through a command.
        player.die(player.damageSources().generic());
        assertTrue(player.isAlive(), game.run("/entities"));
        assertEquals("Magicule 5000.0/5000.0, aura 5000.0/5000.0, spiritual health 100.0/100.0", game.run("/energy"));
        assertTrue(game.run("/entities").contains("at (9.5, 64.0, 9.5) health 20.0/20.0"));
    }

    @Test
    void onlyALitSourceNearOrInViewRevives() {
        // None, an unlit campfire, one behind beyond 15 blocks, one ahead behind a wall; then one ahead in view.
        String[][] worlds = {{}, {"/setblock 0 64 5 minecraft:campfire[lit=false]"}, {"/setblock 0 64 -30 minecraft:campfire"},
                {"/setblock 0 64 30 minecraft:campfire", "/setblock 0 65 10 minecraft:stone"}, {"/setblock 0 64 30 minecraft:campfire"}};
        for (int i = 0; i < worlds.length; i++) {
            Game game = owner("world" + i);
            game.run(worlds[i]);
            // Only the fifth world, with a lit campfire ahead and in view, revives the owner.
            assertEquals(i == 4, game.run("/kill", "/entities").contains("health 20.0/20.0"), String.join(", ", worlds[i]));
        }
    }

    @Test
    void flamingHeadIsDrawnOnOwnersAndRisesDuringTheRebirth() {
        Game game = owner("visuals");
        // Outside the rebirth, the head layer draws its 288 vertices near the body, starting at y
        // -0.12.
        assertTrue(game.run("/render").contains("BeheadedHeadLayer: 288 vertices entity_cutout_no_cull[tenzzle:textures/entity/beheaded.png] y -0.12 to"));
        String rising = game.run("/setblock 0 64 5 minecraft:campfire", "/kill", "/render");
        // During the rebirth the player model draws nothing while the head rises to y -1.57.
        assertTrue(rising.contains("PlayerRenderer: nothing") && rising.contains("BeheadedHeadLayer: 288 vertices entity_cutout_no_cull[tenzzle:textures/entity/beheaded.png] y -1.57 to"), rising);
        // Spectators draw no layers at all; invisible players draw no head outside the rebirth.
        assertTrue(!game.run("/tick step 60", "/gamemode spectator", "/render").contains("BeheadedHeadLayer: 288"));
        assertTrue(game.run("/gamemode survival", "/effect give @s minecraft:invisibility", "/render").contains("BeheadedHeadLayer: nothing"));
    }
}
