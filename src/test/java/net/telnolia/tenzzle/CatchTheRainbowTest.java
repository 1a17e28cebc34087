/*
 * Drives the catch_the_rainbow skill through console commands and checks its three press modes,
 * its rain passive and how it puts out fire. Before each test, rain() grants the skill and turns
 * on rain, and every later step runs in order through the shared Game. Each test then reads the
 * outcome back from printed command output, from block states at y 64 and from the health of pigs
 * that start at 300.
 */
package net.telnolia.tenzzle;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import io.github.manasmods.tensura.damage.TensuraDamageHelper;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CatchTheRainbowTest {
    /**
     * The trailing space lets a mode number be appended, as in PRESS + "0".
     */
    private static final String PRESS = "/skill press tenzzle:catch_the_rainbow ";

    @TempDir
    Path gameDir;
    Game game;
    ServerPlayer player;

    @BeforeEach
    void rain() {
        game = Game.start(gameDir);
        player = game.console.getPlayer();
        // Rain is on before any test presses, so a test that needs dry weather has to clear it
        // itself.
        game.run("/skill grant tenzzle:catch_the_rainbow", "/weather rain", "/tick step 1");
    }

    private String block(int x, int z) {
        // Stripping the namespace makes blocks read as "air" or "obsidian", so several can be
        // joined and compared as one string.
        return player.level().getBlockState(new BlockPos(x, 64, z)).toString().replace("minecraft:", "");
    }

    private Mob pig(double x, double z) {
        Mob pig = EntityType.PIG.create(player.level());
        pig.setPos(x, 64, z);
        // Max health is raised first so that setHealth(300) is not capped; damage can then be read
        // as 300 minus the pig's health.
        pig.getAttribute(Attributes.MAX_HEALTH).setBaseValue(300);
        pig.setHealth(300);
        player.level().addFreshEntity(pig);
        return pig;
    }

    @Test
    void needsRainAndDryPressesAreFree() {
        String out = game.run("/fillbiome 0 64 0 0 64 0 snowy_plains", PRESS + "0", "/fillbiome 0 64 0 0 64 0 plains", "/weather clear",
                PRESS + "2", "/energy");
        // Two printed refusals split the output into three parts: one from the snowy_plains press
        // and one from the clear-weather press.
        assertEquals(3, out.split("\\[action bar] Catch the Rainbow needs rain.").length, out);
        // Neither refused press set a cooldown or spent magicule.
        assertTrue(out.contains("cooldowns [0, 0, 0]") && out.contains("Magicule 7500.0/7500.0"), out);
    }

    @Test
    void rainStepTeleportsAndPutsOutFireAtBothEnds() {
        String out = game.run("/setblock 3 64 3 fire", "/setblock 2 64 80 fire", PRESS + "0", "/energy");
        // A step costs 75 magicule (7500 - 75 = 7425) and puts 2 in the first cooldown slot.
        assertTrue(out.contains("cooldowns [2, 0, 0]") && out.contains("Magicule 7425.0/"), out);
        assertEquals("(0.5, 65.62000000476837, 80.5)", player.position().toString());
        // Fire near the start (3, 3) and fire near the landing spot (2, 80) are both gone.
        assertEquals("air air", block(3, 3) + " " + block(2, 80));
    }

    @Test
    void blockedStepOrTooLittleMagiculeSpendsNothing() {
        // The stone box leaves only a two-high air column at the origin, so the player fits but
        // any place to step to is blocked.
        String out = game.run("/fill -2 64 -5 2 67 2 stone", "/fill 0 64 0 0 65 0 air", PRESS + "0", "/energy set 300 0", PRESS + "2", "/energy");
        assertTrue(out.contains("There is no room to step there.") && out.contains("Not enough magicule."), out);
        // After both refusals the pool still reads 300, and neither the first-slot cooldown of a
        // paid step nor an 8 in the last slot appears.
        assertTrue(out.contains("Magicule 300.0/") && !out.contains("cooldowns [2") && !out.contains(", 8]"), out);
    }

    @Test
    void rainNeedlesHitAlongTheBeamAndDouseItsFire() {
        Mob hit = pig(0.5, 8.5), aside = pig(6.5, 8.5);
        game.run("/setblock 1 64 30 lava", PRESS + "1");
        // The pig on the beam line loses 300 - 220 = 80, the pig 6 blocks to the side is
        // untouched, and lava 30 blocks out along the beam becomes obsidian.
        assertTrue(hit.getHealth() == 220 && aside.getHealth() == 300 && block(1, 30).equals("obsidian"));
    }

    @Test
    void stillRainPulsesFiveTimesAtTheAimedPoint() {
        Mob near = pig(0.5, 22.5), far = pig(0.5, 34.5);
        // Yaw 0 and pitch 5 aim slightly downward along +z, and 60 ticks give the pulses time to
        // land.
        game.run("/tp 0.5 64 0.5 0 5", PRESS + "2", "/tick step 60");
        // 300 - 90 = 210 over five pulses is 42 per pulse; the pig 12 blocks further on is outside
        // the aimed area.
        assertTrue(near.getHealth() == 90 && far.getHealth() == 300);
    }

    @Test
    void stillRainEndsWhenTheRainStops() {
        Mob near = pig(0.5, 22.5);
        game.run("/tp 0.5 64 0.5 0 5", PRESS + "2", "/tick step 5", "/weather clear", "/tick step 40");
        // 300 - 258 = 42 is exactly one pulse, so the rest were cancelled when the weather
        // cleared.
        assertEquals(258, near.getHealth());
    }

    @Test
    void rainPassiveHoldsUntilTheRainStopsOrThePlayerLeaves() {
        // While it rains the passive gives 30 max health, 10 armor and flight.
        assertTrue(player.getMaxHealth() == 30 && player.getAttributeValue(Attributes.ARMOR) == 10 && player.getAbilities().mayfly);
        assertTrue(game.run("/damage @s 10").contains("invulnerable"));
        player.setHealth(0);
        player.die(player.damageSources().generic());
        // Neither death nor 50 spiritual damage gets through while the passive holds.
        TensuraDamageHelper.damageSpiritually(player, player.damageSources().generic(), 50, 1);
        assertTrue(player.isAlive() && player.getHealth() == 30 && game.run("/energy").endsWith("spiritual health 150.0/150.0"));
        game.run("/weather clear", "/tick step 1");
        // Clearing the weather removes flight and puts max health back to 20.
        assertTrue(!player.getAbilities().mayfly && player.getMaxHealth() == 20);
        game.run("/weather rain", "/tick step 1", "/stop");
        // After /stop the passive stays off even though rain was turned back on first.
        assertTrue(!player.getAbilities().mayfly && player.getMaxHealth() == 20);
    }

    @Test
    void putsOutFireBlocksLavaAndBurningEntities() {
        Mob burning = pig(0.5, -4.5);
        burning.setRemainingFireTicks(200);
        game.run("/setblock 2 64 2 campfire", "/setblock -2 64 2 lava", "/setblock -3 64 -3 lava[level=3]", "/setblock 3 64 -3 fire",
                "/setblock 4 64 0 torch", PRESS + "1");
        // Campfire is unlit, the lava source turns to obsidian, level 3 flowing lava turns to
        // cobblestone, and the fire and the torch turn to air.
        assertEquals("campfire[lit=false] obsidian cobblestone air air", String.join(" ", block(2, 2), block(-2, 2), block(-3, -3), block(3, -3), block(4, 0)));
        assertEquals(0, burning.getRemainingFireTicks());
    }
}
