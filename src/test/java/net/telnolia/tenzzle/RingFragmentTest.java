/*
 * Tests the six ring fragment items: Arcane attribute bonuses per ring slot, tooltips and the
 * creative tab, and the spells that fire when Bell Caller is cast while a fragment is worn. Each
 * test starts the game with game(), which grants bell_caller before running its setup lines, then
 * wears fragments through Curios commands. Effects are read from attribute and entity output, from
 * the health of zombies given 60 health by TOUGH, and from rendered vertex counts. The last test
 * also restarts the game in the same directory to check that the revival cooldown persists.
 */
package net.telnolia.tenzzle;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class RingFragmentTest {
    /**
     * CAST presses bell_caller in mode 0; ZOMBIE and GIVE take coordinates or a fragment number
     * appended after them.
     */
    private static final String CAST = "/skill press tenzzle:bell_caller 0", ZOMBIE = "/summon minecraft:zombie ", GIVE = "/give tenzzle:fragment_of_ring_";
    /**
     * Raising max health to 60 as well lets Health:60f stand, so one spell's damage can be read
     * without killing the zombie.
     */
    private static final String TOUGH = " {Health:60f,attributes:[{id:\"minecraft:generic.max_health\",base:60d}]}";

    @TempDir
    Path gameDir;

    private Game game(String... lines) {
        Game game = Game.start(gameDir);
        game.run("/skill grant tenzzle:bell_caller");
        game.run(lines);
        return game;
    }

    private static String wear(int slot, int fragment) {
        return "/curios replace ring " + slot + " @s with tenzzle:fragment_of_ring_" + fragment;
    }

    private static Mob mob(Game game, double x, double z) {
        // The box is a zero-width column one block tall at (x, z), and the method returns null
        // when no mob reaches it.
        return game.console.getServer().overworld().getEntitiesOfClass(Mob.class, new AABB(x, 64, z, x, 65, z)).stream().findFirst().orElse(null);
    }

    @Test
    void arcaneAddsItsBonusesPerSlotUntilTakenOff() {
        Game game = game(wear(0, 1), wear(1, 1), "/tick step 1");
        // The mod's Curios data gives players two ring slots.
        assertTrue(game.run(wear(2, 1)).startsWith("No such curio slot"));
        String out = game.run("/attribute @s tensura:chant_speed get",
                "/attribute @s tensura:magicule_regeneration_multiplier modifier value get tenzzle:arcane_ring1",
                "/attribute @s tensura:magicule_gain modifier value get tenzzle:arcane_ring0", "/curios clear @s", "/tick step 1",
                "/attribute @s tensura:chant_speed get");
        // Two Arcane rings give 9.0 chant speed; each slot adds its own named modifier, 4.0
        // regeneration on ring1 and 2.0 magicule gain on ring0; taking both off returns chant
        // speed to 1.0.
        assertTrue(out.matches("(?s)[^\\n]* is 9.0\\n[^\\n]*ring1[^\\n]* is 4.0\\n[^\\n]* is 2.0\\n.*\\n.* is 1.0"), out);
    }

    @Test
    void tooltipsAndTheCombatTab() {
        // The creative tab listing comes first, then each give and tooltip for fragments 1, 2 and
        // 6 after a /clear.
        String out = game().run("/creativetab minecraft:combat", GIVE + 1, "/tooltip", "/clear", GIVE + 2, "/tooltip", "/clear", GIVE + 6, "/tooltip");
        assertTrue(out.startsWith("Fragment of the Ring: Arcane (tenzzle:fragment_of_ring_1)\nFragment of the Ring: Life (tenzzle:fragment_of_ring_2)")
                && out.contains("_6)\nGave") && out.contains("Arcane\nArcane: faster chants and more magicule\nWorn")
                && out.contains("Life\n+4 max health while carried\nCarried in the inventory, off hand or a ring slot\nEach distinct")
                && out.contains("subordinates\nWorn in a ring slot: a revival every 15 minutes\n")
                && out.endsWith("Ascend: brief immunity and a pushing blast\nWorn in a ring slot: the spell fires on each skill cast"), out);
    }

    @Test
    void prophecyAndAscendHitHostilesAndShieldTheCaster() {
        // The targets are a tough zombie 5 blocks east, a zombie 30 blocks south, a zombie behind
        // a stone wall at z -6, and a pig.
        Game game = game(wear(0, 3), wear(1, 6), ZOMBIE + "5.5 64 0.5" + TOUGH, ZOMBIE + "0.5 64 30.5", ZOMBIE + "0.5 64 -8.5",
                "/fill -3 64 -6 3 70 -6 minecraft:stone", "/summon minecraft:pig 3.5 64 3.5", CAST);
        // Counting the parts minus one gives the number of "invulnerable" replies: the casting
        // player is immune both at the first tick and 29 ticks later.
        assertEquals(2, game.run("/damage @s 5", "/tick step 29", "/damage @s 5").split("invulnerable").length - 1);
        // One tick later the immunity is over and the damage lands.
        assertTrue(game.run("/tick step 1", "/damage @s 5").endsWith("Applied 5.0 damage to Player"));
        for (Mob mob : game.console.getServer().overworld().getEntitiesOfClass(Mob.class, new AABB(-40, 60, -40, 40, 70, 40)))
            assertEquals(mob.getX() > 6, mob.hasEffect(MobEffects.GLOWING) && mob.hasEffect(MobEffects.MOVEMENT_SLOWDOWN)
                    && mob.getHealth() == 60 - 32 * .984F, "" + mob.position());
    }

    @Test
    void deathAndElementalHitAndAreDrawn() {
        Game game = game(wear(0, 5), ZOMBIE + "3.5 64 0.5" + TOUGH, ZOMBIE + "9.5 64 0.5", CAST);
        // The near tough zombie ends at 60 - 24 * .984 = 36.384 with wither, while the zombie 9
        // blocks out is left alone.
        assertTrue(mob(game, 3.5, 0.5).getHealth() == 60 - 24 * .984F && mob(game, 3.5, 0.5).hasEffect(MobEffects.WITHER));
        String out = game.run(wear(0, 4), ZOMBIE + "0.5 64 12.5" + TOUGH, "/tick step 201", CAST, "/tick step 1", "/render");
        // The Elemental cast takes 28 * .984 = 27.552 from the zombie 12 blocks out; the untouched
        // zombie at 9.5 still has its default 20.
        assertTrue(mob(game, 0.5, 12.5).getHealth() == 60 - 28 * .984F && mob(game, 9.5, 0.5).getHealth() == 20);
        // Three beams each draw 16 vertices in the frame taken one tick after the cast.
        assertEquals(3, out.split("BeamProjectileRenderer: 16 vertices").length - 1, out);
        assertTrue(out.contains("RingCubeRenderer: 144 vertices"), out);
    }

    @Test
    void carriedOrRefusedCastNothingAndBypassingDamageIsNotRevived() {
        Game game = game(GIVE + 5, CAST);
        // A fragment only carried, not worn, adds no spell to the cast.
        assertTrue(!game.run("/entities").contains("ring_cubes"));
        // With no magicule the cast is refused, so the worn fragment fires nothing.
        assertTrue(!game.run(wear(0, 5), "/energy set 0 0", "/tick step 201", CAST, "/entities").contains("ring_cubes"));
        // Out-of-world damage leaves the player at 0 health, with no revival even though Life is
        // worn.
        assertTrue(game.run(wear(1, 2), "/tick step 1", "/damage @s 99 minecraft:out_of_world", "/entities 1").endsWith("health 0.0/28.0"));
    }

    // 12 damage kills only the spirit; the pet at 90 blocks is too far.
    @Test
    void healthAndLifeRevivalWithCooldownAcrossRestarts() {
        // Life is worn while Arcane, two Prophecy and one Elemental fragment are carried;
        // spiritual health of 5 and wither set up the revival check.
        Game game = game(wear(0, 2), GIVE + 1, GIVE + 3, GIVE + 3, GIVE + 4, "/attribute @s tensura:max_spiritual_health base set 5",
                "/effect give @s minecraft:wither");
        // The UUID is whatever follows the last ": " on the printed line.
        String uuid = game.run("/data get entity @s UUID").replaceAll(".*: ", ""), wolf = "/summon minecraft:wolf ";
        String out = game.run(wolf + "40.5 64 .5 {Tame:1b,Owner:" + uuid + "}", wolf + "90.5 64 .5 {Tame:1b,Owner:" + uuid + "}", "/tick step 1",
                "/damage @s 12 tensura:darkness_elemental", "/entities 1", "/data get entity @s active_effects", "/render",
                "/damage @e[type=minecraft:wolf] 99", "/entities 99", "/clear", "/tick step 1", "/entities 1");
        // After revival health is full at 32, the effects are gone, 70 totem particles are drawn,
        // and the wolf at 40.5 comes back at 8/8 while the one at 90.5 does not; after /clear only
        // the worn Life ring remains and max health is 24.
        assertTrue(out.contains(" health 32.0/32.0") && out.contains("matching active_effects")
                && out.contains("totem_of_undying: 70") && out.contains("(40.5, 64.0, 0.5) health 8.0/8.0") && !out.contains("(90.5")
                && out.contains("health 24.0/24.0"), out);
        game.run("/tick step 40", "/damage @e[type=minecraft:wolf] 99");
        // A second kill 40 ticks later is not revived, so the wolf is gone.
        assertEquals(null, mob(game, 40.5, 0.5));
        game.console.stop();
        // After the restart, 100 more ticks and a lethal hit still find the revival on cooldown,
        // so the player stays at 0/24.
        assertTrue(Game.start(gameDir).run("/tick step 100", "/damage @s 99", "/entities 1").contains("health 0.0/24.0"));
    }
}
