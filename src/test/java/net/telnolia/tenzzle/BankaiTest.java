/*
 * Tests Bankai through the Game harness. Each test starts a world with the skill granted, magicule
 * at 5000 and a chosen aura, then presses modes by number: 0 toggles the sword, 1 raises a
 * barrier, 2 sends a slash, 3 starts a dance and 4 fires a beam. Results are checked in chat
 * output, entity listings, player position and health, and the skill's NBT tag read back through
 * BankaiCombat.skill.
 */
package net.telnolia.tenzzle;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;
import net.minecraft.nbt.CompoundTag;
import net.telnolia.tenzzle.event.BankaiCombat;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class BankaiTest {
    /**
     * The trailing space lets a mode number be appended directly.
     */
    private static final String BANKAI = "/skill press tenzzle:bankai ";

    @TempDir
    Path gameDir;

    /**
     * Sets magicule to 5000 and aura to the given value before running the test's own setup lines.
     */
    private Game game(int aura, String... lines) {
        Game game = Game.start(gameDir);
        game.run("/skill grant tenzzle:bankai", "/energy set 5000 " + aura);
        game.run(lines);
        return game;
    }

    private static CompoundTag tag(Game game) {
        // orElseThrow fails the test at once if the player holds no Bankai instance.
        return BankaiCombat.skill(game.console.getPlayer()).orElseThrow().getOrCreateTag();
    }

    @Test
    void auraGateRefusesEveryPressButTurningAToggleOff() {
        // With no aura, pressing mode 0 is refused. Once the sword is on with aura 100 and the
        // aura is then drained, turning it off still works, but mode 1 is refused.
        Game game = game(0);
        assertTrue(game.run(BANKAI + "0").contains("[action bar] Bankai needs aura."));
        assertFalse(tag(game).getBoolean("BankaiSword"));
        game.run("/energy set 5000 100", BANKAI + "0", "/tick step 40", "/energy set 5000 0");
        assertTrue(game.run(BANKAI + "0").contains("Bankai Sword off."));
        assertTrue(game.run(BANKAI + "1").contains("Bankai needs aura."));
    }

    @Test
    void swordToggleEmpowersADirectSwordHit() {
        Game game = game(4000, "/give iron_sword", "/summon pig 2.5 64 0.5", "/tick step 1");
        int particles = game.console.getServer().overworld().particleCount;
        assertTrue(game.run(BANKAI + "0").contains("[action bar] Bankai Sword on."));
        var skill = BankaiCombat.skill(game.console.getPlayer()).orElseThrow();
        // One press leaves slot 0 on a cooldown of 2 and raises mastery to 1.
        assertEquals(List.of(2, 1), List.of(skill.getCoolDown(0), skill.getMastery()));
        assertTrue(game.console.getServer().overworld().particleCount > particles);
        // A pig starts at 10 health, so the empowered sword hit dealt 8.
        assertEquals("Attacked Pig, health 2.0", game.run("/attack @e[type=pig]"));
    }

    @Test
    void barrierAbsorbsUntilItExpiresButNotDamageBypassingInvulnerability() {
        Game game = game(10);
        assertTrue(game.run(BANKAI + "1").contains("[action bar] Bankai barrier: 60."));
        // The barrier of 60 holds until tick 900 of the world, which the later 900-tick step
        // passes.
        assertEquals(900L, tag(game).getLong("BankaiBarrierEnd"));
        assertEquals("Target is invulnerable to the given damage type", game.run("/damage @s 50"));
        // The 50-damage hit is fully absorbed, leaving 10 of the 60 and the player's health
        // untouched.
        assertEquals(10.0, tag(game).getDouble("BankaiBarrier"));
        game.run("/damage @s 5 minecraft:out_of_world");
        // Out-of-world damage bypasses invulnerability, so it skips the barrier: 20 - 5 = 15.
        assertEquals(15F, game.console.getPlayer().getHealth());
        game.run("/tick step 900", "/damage @s 2");
        // Once the barrier has expired, a 2-damage hit lands: 15 - 2 = 13.
        assertEquals(13F, game.console.getPlayer().getHealth());
    }

    @Test
    void slashFliesAlongTheLookAndHitsOnceForHalfTheHit() {
        Game game = game(4000, "/give iron_sword", "/summon zombie 2.5 64 0.5",
                "/summon pig 0.5 64 8.5", "/tick step 1", BANKAI + "2");
        game.run("/attack @e[type=zombie]", "/attack @e[type=zombie]", "/tick step 2");
        String seen = game.run("/entities 30");
        // Splitting on bankai_attack gives two pieces, so exactly one slash exists after two
        // attacks.
        assertTrue(seen.split("bankai_attack").length == 2 && seen.contains("at (0.5, 65.42000000476837, 4.5)"), seen);
        // The pig ends at 7 of 10 after the slash passes, a single 3-damage hit.
        assertTrue(game.run("/tick step 20", "/entities 30").contains("(0.5, 64.0, 8.5) health 7.0/10.0"));
    }

    @Test
    void danceRisesAndStrikesAroundTheCasterAndRefusesWhileBusy() {
        Game game = game(4000, "/summon pig 2.5 64 0.5", BANKAI + "3");
        assertTrue(game.run(BANKAI + "4").contains("Bankai is already attacking."));
        var player = game.console.getPlayer();
        game.run("/tick step 8");
        // The rise is 0.22 blocks per tick, so after 8 ticks y is 64 + 1.76 = 65.76.
        assertEquals(64 + 8 * 0.22, player.getY(), 1e-9);
        // The first dash window, ticks 12 to 23, carries the caster 12 * 0.48 blocks along the look.
        game.run("/tick step 16");
        // After 24 ticks in all, z is 0.5 + 5.76 = 6.26.
        assertEquals(0.5 + 12 * 0.48, player.getZ(), 1e-9);
        game.run("/tick step 46");
        // The pig, at 10 health to begin with, ends anywhere below 9.
        assertTrue(game.run("/entities 30").matches("(?s).*pig.*health [0-8]\\..*"));
    }

    @Test
    void beamHitsAlongTheLookForUpTo64Blocks() {
        // Nineteen ticks after the press, the near pig is still untouched.
        Game game = game(4000, "/summon pig 0.5 64 30.5", "/summon pig 0.5 64 70.5", BANKAI + "4", "/tick step 19");
        assertTrue(game.run("/entities 100").contains("30.5) health 10.0"));
        String seen = game.run("/tick step 1", "/entities 100");
        // On tick 20 the pig 30 blocks away falls from 10 to 3, while the one 70 blocks away, past
        // the 64-block reach, keeps 10.
        assertTrue(seen.contains("ring_beam") && seen.contains("30.5) health 3.0") && seen.contains("70.5) health 10.0"), seen);
    }

    @Test
    void poweredStateFollowsAura() {
        Game game = game(100, "/tick step 4");
        // Four ticks are enough for the tick handler to set the powered flag from aura 100, and to
        // clear it once aura is 0.
        assertTrue(tag(game).getBoolean("BankaiPowered"));
        game.run("/energy set 5000 0", "/tick step 4");
        assertFalse(tag(game).getBoolean("BankaiPowered"));
    }

    @Test
    void renderPassDrawsGlowArmsShellSlashDanceAndFirstPersonArm() {
        Game game = game(4000, "/summon zombie 2.5 64 0.5", BANKAI + "0", BANKAI + "1", BANKAI + "2",
                "/attack @e[type=zombie]", BANKAI + "3", "/tick step 12");
        String frame = game.run("/render");
        // The trailing spaces on the renderer counts keep "8 " and "28 " from matching the start
        // of a longer number.
        for (String drawn : List.of("BankaiPlayerLayer: 624", "BankaiAttackRenderer: 8 ", "BankaiAttackRenderer: 28 ", "RenderArmEvent: 24 "))
            assertTrue(frame.contains(drawn), frame);
    }
}
