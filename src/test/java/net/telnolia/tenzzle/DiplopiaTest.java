/*
 * Tests the diplopia skill, which copies the held item into the inventory and stamps the copy, and
 * any items inside it, with an expiry time in wall-clock milliseconds under the data component
 * named by E. A press also stores a ReadyAt wall-clock time on the player, which blocks later
 * presses even after the skill is forgotten and granted again. The tests read the stamps back from
 * /data output and compare them with System.currentTimeMillis(). They also check that expired
 * copies lose their effects, and that a copy of a copy keeps the earlier stamp.
 */
package net.telnolia.tenzzle;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import net.minecraft.world.level.Level;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DiplopiaTest {
    /**
     * E is the id of the expiry data component, used both in give commands and to find stamps in
     * the output.
     */
    private static final String E = "tenzzle:diplopia_expiry", GRANT = "/skill grant tenzzle:diplopia", PRESS = "/skill press tenzzle:diplopia";

    @TempDir
    Path gameDir;

    @Test
    void pressCopiesTheHeldItemAndItsContentsStamped() {
        Game game = Game.start(gameDir);
        Level level = game.console.getPlayer().level();
        game.run(GRANT, "/give minecraft:bundle[minecraft:bundle_contents=[{id:\"minecraft:arrow\",count:3}]]");
        long now = System.currentTimeMillis();
        // The level counters are read before the press, so only the effects of the press are
        // counted.
        int sounds = level.soundCount, particles = level.particleCount;
        String out = game.run(PRESS, "/tick step 25", "/skill list", "/data get entity @s");
        // The first stamp in the output is cut out with a regex and made relative to the time
        // taken before the press.
        long expiry = Long.parseLong(out.replaceAll("(?s).*" + E + ":(\\d+)L.*", "$1")) - now;
        long readyAt = Long.parseLong(out.replaceAll("(?s).*ReadyAt:(\\d+)L.*", "$1")) - now;
        assertTrue(out.contains("Diplopia made a copy.") && out.contains("mastery 1/200, toggled false, cooldowns [7200]"), out);
        // The copy sits in slot 1 with its three arrows; the arrow inside the bundle and the
        // bundle itself carry the same stamp.
        assertTrue(out.contains("count:3}]}},{Slot:1b")
                && out.contains("count:3,components:{" + E + ":" + (now + expiry) + "L}}]," + E + ":" + (now + expiry) + "L}}]"), out);
        // Integer division by 2000 allows up to 2 s of elapsed time: 2700 * 2000 ms is 90 minutes
        // to expiry, and 3600 * 2000 ms is 120 minutes until ReadyAt.
        assertTrue(expiry / 2000 == 2700 && readyAt / 2000 == 3600, out);
        // The cast and the chime; two 12-point seals on the even ticks 2..24, the flash and 35 end rods.
        assertEquals(2, level.soundCount - sounds);
        assertEquals(324, level.particleCount - particles);
    }

    @Test
    void emptyHandSpendsNothingAndFullInventoryDropsTheCopy() {
        Game game = Game.start(gameDir);
        String out = game.run(GRANT, PRESS, "/data get entity @s NeoForgeData");
        // A refused press leaves mastery at 0, no cooldown and no ReadyAt in NeoForgeData.
        assertTrue(out.contains("needs an item") && out.contains("mastery 0/200, toggled false, cooldowns [0]") && !out.contains("ReadyAt"), out);
        // 36 swords fill every main inventory slot; the UUID is the text after the last ": " in
        // the printed line.
        String uuid = game.run("/give minecraft:diamond_sword 36", "/data get entity @s UUID").replaceAll("(?s).*: ", "");
        out = game.run(PRESS, "/data get entity @e[type=minecraft:item]");
        // With no room left, the copy is dropped as an item owned by the player, with no pickup
        // delay and already stamped.
        assertTrue(out.contains("PickupDelay:0s,Owner:" + uuid + ",Item:{id:\"minecraft:diamond_sword\",count:1,components:{" + E), out);
    }

    @Test
    void pressBeforeReadyAtIsRefusedAndCooldownFollowsWallClock() {
        Game game = Game.start(gameDir);
        game.run("/give minecraft:diamond_sword", GRANT, PRESS);
        // A fresh instance has no cooldown of its own, so only ReadyAt stops it.
        String out = game.run("/skill forget tenzzle:diplopia", GRANT, PRESS);
        assertTrue(out.contains("ready again in 120 min.") && out.contains("mastery 0/200, toggled false, cooldowns [0]"), out);
        // 20 s of ticks, under a second of wall clock.
        assertTrue(game.run("/tick step 400", "/skill list").matches("(?s).*cooldowns \\[(7200|719\\d)].*"));
    }

    @Test
    void expiredCopiesAreEmptyEverywhereAndEquippedOnesLoseModifiers() throws Exception {
        Game game = Game.start(gameDir);
        game.run("/tick step 1");
        // The stamp lies 1.5 s ahead, long enough to check the live bonuses first.
        long at = System.currentTimeMillis() + 1500;
        String[] read = {"/attribute @s minecraft:generic.attack_damage get", "/attribute @s tensura:chant_speed get"};
        String out = game.run("/give minecraft:diamond_sword[" + E + "=" + at + "L]",
                "/curios replace ring 0 @s with tenzzle:fragment_of_ring_1[" + E + "=" + at + "L]", "/tick step 1", read[0], read[1]);
        // A live sword gives 7.0 attack damage and one worn Arcane fragment gives 5.0 chant speed.
        assertTrue(out.contains("is 7.0") && out.contains("is 5.0"), out);

        // The first arrow's stamp of 1 ms is long past; the second arrow has no stamp.
        String arrows = "=[{id:\"minecraft:arrow\",count:1,components:{\"" + E + "\":1L}},{id:\"minecraft:arrow\",count:2}]]";
        out = game.run("/give minecraft:bundle[minecraft:bundle_contents" + arrows, "/give minecraft:crossbow[minecraft:charged_projectiles" + arrows,
                "/data get entity @s Inventory");
        // Only the sword keeps a stamp: the bundle and the crossbow keep just their live arrows.
        assertTrue(out.split(E).length == 2 && out.split("\"minecraft:arrow\",count:2}]}}").length == 3, out);

        // Sleeping 50 ms past the stamp puts the next tick after the expiry.
        Thread.sleep(Math.max(0, at - System.currentTimeMillis() + 50));
        out = game.run("/tick step 1", read[0], read[1], "/data get entity @s Inventory");
        // Both attributes fall back to 1.0, and the listing starts at slot 1 because the expired
        // sword in slot 0 is gone.
        assertTrue(out.split("is 1.0").length == 3 && out.contains("[{Slot:1b"), out);
    }

    @Test
    void copyOfACopyKeepsTheEarlierStampShownInTooltip() {
        Game game = Game.start(gameDir);
        long at = System.currentTimeMillis() + 60_000;
        game.run("/give minecraft:diamond_sword[" + E + "=" + at + "L]", GRANT, PRESS);
        // The copy in slot 1 carries the same stamp as the source sword, not a fresh 90-minute
        // one.
        assertTrue(game.run("/data get entity @s Inventory").contains("Slot:1b,id:\"minecraft:diamond_sword\",count:1,components:{" + E + ":" + at + "L}"));
        // Either 1:00 or 0:59 is accepted, depending on how much of the first second has passed.
        assertTrue(game.run("/tooltip").matches("(?s).*\\RCopy: vanishes in (1:00|0:59)"));
    }
}
