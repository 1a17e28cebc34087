/*
 * Tests the gold ritual that lights a Zen portal and the Trial of Midas dimension the portal leads
 * to. ritual() builds the frame under a gold ore at a given height, and litPortal() lights it with
 * flint and steel at y 70. The tests then check the entities, blocks, the item used, the cooldown
 * stored on the player and the rendered frame. The trial is reached either by the portal or by the
 * TRIAL teleport command, and the tests assert that it refuses mobs and portals and check how it
 * renders.
 */
package net.telnolia.tenzzle;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.telnolia.tenzzle.entity.ZenPortal;

class ZenPortalTest {
    /**
     * TRIAL puts the player at (0.5, 0, 0.5) in the trial dimension.
     */
    private static final String TRIAL = "/execute in tenzzle:trial_of_midas run tp 0.5 0 0.5";

    @TempDir
    Path gameDir;

    // The 17 gold blocks of an east-facing ritual under a gold ore at (0, y, 5).
    private static Game ritual(Game game, int y) {
        // The fill covers x -1 to 1 over five layers from y-5 to y-1 (15 blocks), and the two side
        // blocks at y-2 make 17.
        game.run("/fill -1 " + (y - 5) + " 5 1 " + (y - 1) + " 5 minecraft:gold_block", "/setblock -2 " + (y - 2) + " 5 minecraft:gold_block",
                "/setblock 2 " + (y - 2) + " 5 minecraft:gold_block", "/setblock 0 " + y + " 5 minecraft:gold_ore");
        return game;
    }

    private Game litPortal() {
        Game game = ritual(Game.start(gameDir), 70);
        // The second printed line reports the flint and steel use; CONSUME means the ritual
        // accepted it.
        assertEquals("Used [Flint And Steel]: CONSUME", game.run("/give @s minecraft:flint_and_steel", "/use 0 70 5").lines().skip(1).findFirst().get());
        return game;
    }

    @Test
    void ritualSpawnsThePortalAndUsesUpGoldOreAndItem() {
        Game game = litPortal();
        // With the ore at y 70, the portal appears at the frame's base, y 65, centred on the block
        // at (0, 5).
        assertTrue(game.run("/entities 20").lines().anyMatch(line -> line.startsWith("tenzzle:zenportalmodel") && line.endsWith("at (0.5, 65.0, 5.5)")));
        assertEquals("Test passed\nTest passed".replace("\n", System.lineSeparator()),
                game.run("/execute if block 0 70 5 minecraft:air", "/execute if block 2 67 5 minecraft:air"));
        // The flint and steel takes one point of damage.
        assertTrue(game.run("/data get entity @s SelectedItem").contains("minecraft:damage:1"));
        String frame = game.run("/tick step 1", "/render");
        assertTrue(frame.contains("Sent sound minecraft:block.portal.trigger: 1") && frame.contains("Sent particle minecraft:dust"), frame);
    }

    @Test
    void wrongItemBrokenShapeAndTheTrialLightNothing() {
        Game game = ritual(Game.start(gameDir), 70);
        assertTrue(game.run("/give @s minecraft:iron_sword", "/use 0 70 5").endsWith("Used [Iron Sword]: nothing happened"));
        // Removing one frame block at (1, 65, 5) breaks the shape, so the fire charge lights
        // nothing either.
        game.run("/clear @s", "/give @s minecraft:fire_charge", "/setblock 1 65 5 minecraft:air");
        assertTrue(game.run("/use 0 70 5").endsWith("Used [Fire Charge]: nothing happened"));
        game.run(TRIAL);
        // Inside the trial, a full ritual built at y 6 still does nothing.
        ritual(game, 6);
        assertTrue(game.run("/use 0 6 5").endsWith("Used [Fire Charge]: nothing happened"));
        assertTrue(game.run("/entities 30").lines().noneMatch(line -> line.contains("zenportalmodel")));
    }

    @Test
    void playerInThePortalGoesToTheTrialWithACooldown() {
        Game game = litPortal();
        assertTrue(game.run("/tp 0.5 65 5.5", "/tick step 1").endsWith("[chat] Trial of Midas"));
        assertEquals(ZenPortal.TRIAL, game.console.getPlayer().level().dimension());
        // The player arrives at (0.5, 0, 0.5) in the trial.
        assertTrue(game.run("/entities 3").contains(" at (0.5, 0.0, 0.5)"));
        assertEquals("Player has the following entity data: {tenzzlePortalCooldown:81L}", game.run("/data get entity @s NeoForgeData"));
        // Back in the portal, the player stays until the cooldown is over.
        game.run("/execute in minecraft:overworld run tp 0.5 65 5.5");
        // For 79 ticks the player stays put; on the next tick the trial message appears again.
        assertTrue(game.run("/tick step 79").endsWith("Stepping 79 tick(s)"));
        assertTrue(game.run("/tick step 1").endsWith("[chat] Trial of Midas"));
    }

    @Test
    void withoutTheTrialThePortalSaysSoWithAShorterCooldown() {
        Game game = litPortal();
        // Dropping the trial's key from the server's level keys makes the trial unreachable from
        // the portal.
        game.console.getServer().levelKeys().remove(ZenPortal.TRIAL);
        assertTrue(game.run("/tp 0.5 65 5.5", "/tick step 1").endsWith("[action bar] The Trial of Midas cannot be reached."));
        // Here the stored cooldown value reads 101.
        assertEquals("Player has the following entity data: {tenzzlePortalCooldown:101L}", game.run("/data get entity @s NeoForgeData"));
    }

    @Test
    void mobsAndPortalsCannotStayInTheTrial() {
        Game game = Game.start(gameDir);
        game.run(TRIAL);
        // The trial refuses the zombie but accepts the item and the portal entity.
        assertEquals("Unable to summon entity", game.run("/summon minecraft:zombie 2 0 2"));
        assertEquals("Summoned new Item", game.run("/summon minecraft:item 1 0 1"));
        assertEquals("Summoned new Zen Portal", game.run("/summon tenzzle:zenportalmodel 3 0 3"));
        // One tick later the summoned portal has been removed.
        assertTrue(game.run("/tick step 1", "/entities 10").lines().noneMatch(line -> line.contains("zenportalmodel")));
    }

    @Test
    void trialHasGreyFogNoSkyAndNoClouds() {
        Game game = Game.start(gameDir);
        String frame = game.run(TRIAL, "/render");
        assertTrue(frame.contains("Frame in tenzzle:trial_of_midas: fov 70.0, fog color 0.64 0.66 0.67, fog from 0.0 to 30.0"
                + System.lineSeparator() + "Sky none, no clouds"), frame);
        // Its fixed noon lights it from the sky.
        assertTrue(game.console.getPlayer().level().dimensionType().hasSkyLight());
    }

    @Test
    void portalDrawsThroughItsRendererAndModelAlongItsFrame() {
        // The east-west frame's portal spans x; one in a north-south frame (yaw 90) spans z.
        Game game = litPortal();
        String east = game.run("/render"), drawn = "through ZenPortalRenderer:" + System.lineSeparator() + "  ZenPortalRenderer: 624 vertices ";
        // Facing east, the portal spans x -2.30 to 2.30, a width of 4.60.
        assertTrue(east.contains(drawn) && east.contains(", x -2.30 to 2.30, z 3.86 to 6.20"), east);
        String south = game.run("/kill @e[type=tenzzle:zenportalmodel]", "/summon tenzzle:zenportalmodel 0.5 65 10.5 {Rotation:[90f,0f]}", "/render");
        // Turned 90 degrees, the same 4.60 span runs along z, from 7.70 to 12.30.
        assertTrue(south.contains(drawn) && south.contains(", x -1.20 to 1.14, z 7.70 to 12.30"), south);
    }
}
