/*
 * Checks the /spawnrange command and the limit it puts on natural spawns. The range is saved per
 * axis to tenzzle-common.toml and read again after a restart in the same directory. /naturalspawn
 * tries a natural spawn at a point and shows whether the box around the player refuses it, while
 * /summon is not limited.
 */
package net.telnolia.tenzzle;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SpawnRangeTest {
    @TempDir
    Path gameDir;

    @Test
    void commandChangesTheSavedRangeThatLimitsNaturalSpawns() throws Exception {
        Game game = Game.start(gameDir);
        // 128 on every axis is the value before anything is set.
        assertEquals("Current natural spawn range: X=128, Y=128, Z=128 blocks (0 on any axis disables natural spawning).",
                game.run("/spawnrange"));
        assertEquals("Saved natural spawn range: X=16, Y=8, Z=16 blocks (0 on any axis disables natural spawning).",
                game.run("/spawnrange set 16 8 16"));
        // Each axis is capped at 128 when the command is parsed, so 200 is rejected before
        // anything is saved.
        assertTrue(game.run("/spawnrange x 200").startsWith("Integer must not be more than 128, found 200"));
        assertTrue(Files.readString(gameDir.resolve("config/tenzzle-common.toml")).contains("maxSpawnRangeX = 16"));

        // The player stands at (0.5, 64, 0.5): 20 blocks out on X is outside the box, 10 is inside.
        assertTrue(game.run("/naturalspawn minecraft:zombie 20 64 0").endsWith("was refused"));
        assertTrue(game.run("/naturalspawn minecraft:zombie 10 64 0").startsWith("Naturally spawned"));
        // Summoning is not a natural spawn, so 100 blocks out is still allowed.
        assertTrue(game.run("/summon minecraft:zombie 100 64 0").startsWith("Summoned"));
        game.run("/spawnrange z 0");
        // Z set to 0 refuses even a point 0.5 blocks away.
        assertTrue(game.run("/naturalspawn minecraft:zombie 1 64 0").endsWith("was refused"));

        game.run("/spawnrange x 40", "/stop");
        // After /stop the restart reads X=40 along with the Y and Z saved earlier.
        assertEquals("Current natural spawn range: X=40, Y=8, Z=0 blocks (0 on any axis disables natural spawning).",
                Game.start(gameDir).run("/spawnrange get"));
    }
}
