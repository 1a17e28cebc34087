/*
 * Tests the_self, which sometimes repeats a Bell Caller cast for free through a self_reflection
 * entity, and an echo can itself echo again. game() grants both skills before running any setup
 * lines. Because echoes are random, the tests either check loose bounds over 25 casts or keep
 * casting until an echo appears. They then check that the reflection follows its owner and is
 * drawn, that refused casts produce no echo, and that an echo does not trigger a worn ring's
 * spell.
 */
package net.telnolia.tenzzle;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TheSelfTest {
    private static final String BELL = "/skill press tenzzle:bell_caller 0", SEE = "/entities 3";

    @TempDir
    Path gameDir;

    private Game game(String... lines) {
        Game game = Game.start(gameDir);
        game.run("/skill grant tenzzle:the_self", "/skill grant tenzzle:bell_caller");
        game.run(lines);
        return game;
    }

    private static int count(String out, String what) {
        // The -1 limit keeps trailing empty parts, so a match at the very end of the output is
        // still counted.
        return out.split(what, -1).length - 1;
    }

    // 25 paid casts: ~70% echo, ~60% of echoes echo again, for free.
    @Test
    void castsEchoForFreeAndChain() {
        Game game = game();
        int echoed = 0, chained = 0;
        for (int i = 0; i < 25; i++) {
            // An echo shows up as a self_reflection within 3 blocks 13 ticks after the cast.
            boolean echo = game.run(BELL, "/tick step 13", SEE).contains("self_reflection");
            echoed += echo ? 1 : 0;
            // A chain shows as two reflections seen together 14 ticks later.
            chained += echo && count(game.run("/tick step 14", SEE), "self_reflection") == 2 ? 1 : 0;
            // 13 + 14 + 174 and 13 + 188 both come to 201 ticks, so every loop waits the same time
            // between casts.
            game.run("/tick step " + (echo ? 174 : 188));
        }
        // The wide bounds only need both effects to happen sometimes but not always.
        assertTrue(echoed > 5 && echoed < 25 && chained > 0 && chained < echoed, echoed + " " + chained);
        assertTrue(game.run("/energy").startsWith("Magicule 500.0/5000.0"));
    }

    @Test
    void reflectionFollowsAndIsDrawnUntilTheOwnerLosesTheSelf() {
        Game game = game();
        while (!game.run(BELL, "/tick step 13", SEE).contains("self_reflection")) game.run("/tick step 200");
        String out = game.run("/tp 20.5 64 0.5", "/tick step 1", "/entities 2", "/render");
        // 20 blocks away, the reflection is still within 2 blocks of the player and draws 288
        // vertices, and the player's layer draws 576.
        assertTrue(out.contains("tenzzle:self_reflection #") && out.contains("SelfPlayerLayer: 576 vertices")
                && out.contains("SelfReflectionRenderer: 288 vertices"), out);
        out = game.run("/skill forget tenzzle:the_self", "/tick step 1", "/entities 40", "/render");
        // Forgetting the skill removes the reflection and empties the player layer.
        assertTrue(!out.contains("self_reflection") && out.contains("SelfPlayerLayer: nothing"), out);
    }

    // Echoes post no cast event, so no second ring spell.
    @Test
    void refusedExcludedAndEchoCastsAreNotRecorded() {
        Game game = game("/energy set 0 0", "/skill grant tenzzle:catch_the_rainbow");
        for (int i = 0; i < 8; i++)
            assertEquals(0, count(game.run(BELL, "/skill press tenzzle:catch_the_rainbow 1", "/tick step 13", SEE), "self_reflection"));
        game.run("/energy set 5000 5000", "/curios replace ring 0 @s with tenzzle:fragment_of_ring_3");
        String out;
        // Casting repeats until an echo appears; the Prophecy ring then adds its spell to the
        // cast.
        while (!(out = game.run("/tick step 200", BELL, "/tick step 13", SEE)).contains("self_reflection")) {}
        // Only one ring_cubes is seen because the echo's cast did not fire the ring spell a second
        // time.
        assertEquals(1, count(out, "ring_cubes"), out);
    }
}
