/*
 * Tests the four Bell Caller presses, slots 0 to 3, each of which summons a bell_spirit entity.
 * The tests check cooldowns, magicule cost, spirit counts and lifetimes, damage dealt to tough
 * zombies, aim and cost refusals, sparing of creative players, and render vertex counts. Spirits
 * are counted from the /entities 200 listing.
 */
package net.telnolia.tenzzle;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.GameType;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class BellCallerTest {
    // 500 health; 2 armour leaves 98.4% of each hit.
    private static final String Z = "/summon zombie %s {attributes:[{id:\"generic.max_health\",base:500d}],Health:500f}";
    /**
     * P takes the slot number appended; G and F grant and forget the skill.
     */
    private static final String P = "/skill press tenzzle:bell_caller ", G = "/skill grant tenzzle:bell_caller", F = "/skill forget tenzzle:bell_caller";

    @TempDir
    Path gameDir;

    private Game game(String... lines) {
        Game game = Game.start(gameDir);
        game.run(G);
        game.run(lines);
        return game;
    }

    /**
     * Presses all four slots in order, leaving one spirit of each.
     */
    private Game all() {
        return game(P + 0, P + 1, P + 2, P + 3);
    }

    private static int spirits(Game game) {
        // The -1 limit keeps trailing empty pieces, so pieces minus one is exactly the number of
        // matches.
        return game.run("/entities 200").split("bell_spirit", -1).length - 1;
    }

    private static String after(Game game, int ticks) {
        return game.run("/tick step " + ticks, "/entities 60");
    }

    @Test
    void pressSpawnsAndReplacesTheOlderSpirit() {
        Game game = all();
        String out = game.run("/skill list", "/energy", "/entities");
        // Four presses leave cooldowns of 10, 15, 21 and 26 and take magicule from 5000 down to
        // 1970.
        assertTrue(out.contains("cooldowns [10, 15, 21, 26]") && out.contains("Magicule 1970.0/") && out.contains("swinging OFF_HAND"), out);
        assertEquals(4, spirits(game));
        // Forgetting and granting again clears every cooldown. Pressing slot 2 once more gives 21
        // again, and the count stays at 4, so the new spirit replaces the older one of that slot.
        assertTrue(game.run(F, G, P + 2).contains("cooldowns [0, 0, 21, 0]"));
        assertEquals(4, spirits(game));
        // 100 ticks take 21 down to 16, one unit for every 20 ticks.
        assertTrue(game.run("/tick step 100", "/skill list").contains("cooldowns [0, 0, 16, 0]"));
    }

    @Test
    void graveSlash() {
        String out = after(game(Z.formatted("0.5 64 6"), Z.formatted("0.5 64 -4"), "/fill -2 64 -2 3 66 -2 stone", P + 0), 9);
        // 452.768 is 500 - 48 × 0.984, one 48-damage slash. The zombie behind the stone wall keeps
        // its full 500.
        assertTrue(out.contains("452.768/") && out.contains("-3.5) health 500.0/") && !out.contains("6.5)"), out);
    }

    @Test
    void funeralRain() {
        Game game = game(Z.formatted("0.5 64 6"), P + 1);
        // After 24 ticks the spirit hovers 20 blocks above the zombie. By tick 84, 468.512 = 500 -
        // 32 × 0.984.
        assertTrue(after(game, 24).contains(" at (0.5, 84.0, 6.5)"));
        assertTrue(after(game, 60).contains("468.512/"));
    }

    @Test
    void silentDomain() {
        Game game = game(Z.formatted("10.5 64 0.5"), "/fill 5 64 -3 5 67 3 stone", P + 2);
        // Nothing lands in the first 19 ticks. Tick 20 deals 20 × 0.984 = 19.68 through the wall,
        // and the same amount again 10 ticks later gives 460.64.
        assertTrue(after(game, 19).contains("500.0/") && after(game, 1).contains("480.32/") && after(game, 10).contains("460.64/"));
    }

    @Test
    void dragonRequiem() {
        Game game = game(Z.formatted("0.5 64 20"), Z.formatted("12.5 64 20"), P + 3);
        // The spirit appears 22 blocks above the farther zombie.
        assertTrue(game.run("/entities 60").contains(" at (12.5, 86.0, 20.5)"));
        assertTrue(!after(game, 69).contains("362.24"));
        String out = after(game, 1);
        // At tick 70 the blow deals 140 × 0.984 = 137.76 to both zombies, leaving 362.24 twice.
        // The spirit is then standing at the near zombie.
        assertTrue(out.contains(" at (0.5, 64.0, 20.5)") && out.split("362.24/", -1).length == 3, out);
    }

    @Test
    void lifetimes() {
        Game game = all();
        // Ends at 28, 78, 85 and 180 ticks.
        for (int[] step : new int[][] {{27, 4}, {1, 3}, {49, 3}, {1, 2}, {6, 2}, {1, 1}, {94, 1}, {1, 0}}) {
            game.run("/tick step " + step[0]);
            // Each pair steps the given ticks, then expects the count. For example, 27 + 1 reaches
            // tick 28, where the first spirit goes.
            assertEquals(step[1], spirits(game));
        }
        game.run(F, G, P + 0);
        assertEquals(1, spirits(game));
        // A spirit summoned just before the owner dies is gone one tick later.
        game.run(F, "/tick step 1", G, P + 1, "/kill", "/tick step 1");
        assertEquals(0, spirits(game));
    }

    @Test
    void visuals() {
        String frame = all().run("/tick step 15", "/render"), v = " vertices entity_translucent_emissive[minecraft:textures/entity/";
        for (String drawn : new String[] {"504" + v + "zombie/", "504" + v + "skeleton/", "144 vertices", "648" + v + "illager/", "Renderer: 2088",
                "ArrowRenderer: 96", "Layer: 432", "Event: 432"}) assertTrue(frame.contains(drawn), drawn);
    }

    @Test
    void badAimOrTooLittleMagicule() throws Exception {
        // Looking east, 64 blocks pass the 2 loaded chunks, 40 do not.
        Files.writeString(gameDir.resolve("server.properties"), "view-distance=2");
        // Looking east, the slot 3 aim runs past the two loaded chunks, so that press spawns
        // nothing. The energy is then cut to 100.
        Game game = game("/tp 0.5 64 0.5 -90 0", P + 3, "/energy set 100 100");
        assertTrue(game.run(P + 0).contains("Not enough magicule."));
        // With a border of 20, slot 1 is refused without cooldown, cost or spirit.
        String out = game.run("/energy set 5000 5000", "/worldborder set 20", P + 1, "/energy");
        assertTrue(out.contains("cooldowns [0, 0, 0, 0]") && out.contains("Magicule 5000.0/") && spirits(game) == 0, out);
    }

    @Test
    void creativePlayersAreSpared() {
        Game game = game();
        ServerPlayer[] others = new ServerPlayer[2];
        for (int i = 0; i < 2; i++) {
            others[i] = new ServerPlayer(game.console.getServer(), game.console.getPlayer().serverLevel(), "P" + i);
            others[i].setPos(i * 4 - 1.5, 64, 4.5);
            game.console.getServer().getPlayerList().addPlayer(others[i]);
        }
        others[1].setGameMode(GameType.CREATIVE);
        game.run(P + 0, "/tick step 8");
        // The slot 0 slash kills the survival player 4.5 blocks ahead but leaves the creative one
        // at its full 20.
        assertTrue(others[0].getHealth() == 0 && others[1].getHealth() == 20);
    }
}
