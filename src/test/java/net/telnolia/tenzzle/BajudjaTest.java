package net.telnolia.tenzzle;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class BajudjaTest {
    @TempDir
    Path dir;

    // An owner whose history already holds frames (one every 20 ticks) of a chest beside him.
    private Game recorded(String world) {
        Game game = Game.start(dir.resolve(world));
        game.run("/skill grant tenzzle:bajudja", "/setblock 3 64 0 minecraft:chest", "/tick step 100");
        return game;
    }

    @Test
    void blocksBrokenOrPlacedAfterAFrameAreBackAfterThePress() {
        // The block at 2 63 0 is ground that was broken; 3 64 0 is the recorded chest; 4 64 0 was
        // placed after the last frame.
        String out = recorded("blocks").run("/setblock 2 63 0 minecraft:air", "/setblock 3 64 0 minecraft:air", "/setblock 4 64 0 minecraft:stone",
                "/tick step 20", "/skill press tenzzle:bajudja", "/execute if block 2 63 0 minecraft:stone", "/execute if block 3 64 0 minecraft:chest",
                "/execute if block 4 64 0 minecraft:air");
        // With limit -1, split gives one more piece than there are matches, so 4 pieces means all
        // three checks passed.
        assertTrue(out.contains("Rewound") && out.split("Test passed", -1).length == 4, out);
    }

    @Test
    void aMovedAndHurtPlayerIsBackWhereAndAsHeWas() {
        String out = recorded("player").run("/tp 5.5 64 5.5", "/damage @s 5", "/energy set 100 200", "/skill press tenzzle:bajudja",
                "/entities", "/energy", "/skill press tenzzle:bajudja");
        // The second press is refused because the first press put the skill on cooldown.
        assertTrue(out.contains("at (0.5, 64.0, 0.5) health 20.0/20.0") && out.contains("Magicule 5000.0/5000.0, aura 5000.0/5000.0")
                && out.contains("tenzzle:bajudja_echo") && out.contains("cooldowns [8]") && out.contains("press refused"), out);
    }

    @Test
    void theRewindPulsesTheViewAndLeavesFadingEchoes() {
        String out = recorded("pulse").run("/skill press tenzzle:bajudja", "/tick step 10", "/render", "/tick step 10", "/render",
                "/tick step 40", "/render");
        String last = out.substring(out.lastIndexOf("Frame"));
        // 22 degrees eased back over 29 ticks: 70 + 22 * (26 / 29)^2 after 10 ticks; the echo of the
        // target frame lives 30 ticks and fades over its last 20.
        assertTrue(out.contains("fov 87.7") && out.contains("BajudjaEchoRenderer: 576 vertices") && out.contains("alpha up to 156")
                && out.contains("alpha up to 74") && last.contains("fov 70.0") && !last.contains("Bajudja Echo"), out);
    }

    @Test
    void aPressIsRefusedWithoutHistoryOnCooldownAndAfterABoundary() throws Exception {
        // This is a fresh world with no history, so the first press has nothing to rewind.
        Game game = Game.start(dir.resolve("refused"));
        assertTrue(game.run("/skill grant tenzzle:bajudja", "/skill press tenzzle:bajudja").contains("The rewind is still gathering the past."));
        // A death clears the history even when a Life fragment undoes it.
        String out = game.run("/curios replace ring 0 @s with tenzzle:fragment_of_ring_2", "/tick step 60", "/damage @s 100",
                "/skill press tenzzle:bajudja");
        assertTrue(out.contains("The past was broken off; the rewind starts again."), out);
        // Forgetting and learning the skill again does not shorten the cooldown the player carries.
        out = game.run("/tick step 60", "/skill press tenzzle:bajudja", "/skill forget tenzzle:bajudja", "/skill grant tenzzle:bajudja",
                "/skill press tenzzle:bajudja");
        assertTrue(out.contains("Rewound") && out.contains("The rewind is not ready yet."), out);
        // A chunk 104 blocks from the anchor that unloads and loads again breaks the past off too.
        Files.createDirectories(dir.resolve("unloaded"));
        Files.writeString(dir.resolve("unloaded/server.properties"), "view-distance=7\n");
        out = recorded("unloaded").run("/tp 16.5 64 0.5", "/tick step 1", "/tp 0.5 64 0.5", "/tick step 30", "/tp -20.5 64 0.5",
                "/skill press tenzzle:bajudja");
        // The rewind still works after the break, but it reaches back only 1.4 seconds.
        assertTrue(out.contains("Rewound 1.4 seconds."), out);
    }
}
