/*
 * Drives the Zen skill in a game started in the test's temporary directory, feeding console
 * commands through run and checking the text they print. zen starts that game and grants the skill
 * before running the caller's lines. Most counts use String.split, which gives one more piece than
 * there are matches, so a length of 31 means 30 entries.
 */
package net.telnolia.tenzzle;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.damage.TensuraDamageHelper;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.network.PacketDistributor;
import net.telnolia.tenzzle.entity.ZenProjectile;
import net.telnolia.tenzzle.network.ZenMovementPayload;
import net.telnolia.tenzzle.registry.skill.TemplateUniqueSkills;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ZenTest {
    /**
     * PRESS ends in a space so that a mode number can be appended, as in PRESS + 0.
     */
    private static final String PRESS = "/skill press tenzzle:zen ", TOGGLE = "/skill toggle tenzzle:zen", MAGIC = "/damage @s 5 magic",
            DEGRADE = "/attribute @s tensura:resistance_degradation get";

    @TempDir
    Path dir;

    private Game zen(String... lines) {
        Game game = Game.start(dir);
        game.run("/skill grant tenzzle:zen");
        game.run(lines);
        return game;
    }

    @Test
    void configDrivesMaxMastery() throws Exception {
        // The first game only runs and stops so that the config file exists to edit; the game zen
        // starts afterwards reads the edited value.
        Game.start(dir).run("/stop");
        Path file = dir.resolve("config/tensura_template/ability/unique_config.toml");
        Files.writeString(file, Files.readString(file).replace("maxMastery = 200", "maxMastery = 7"));
        assertTrue(zen().run("/skill list").contains("mastery 0/7"));
    }

    @Test
    void swarmCursesAndAnchors() {
        // 999 health lets the hits be counted from the zombie's loss, and energy starts at 50 so
        // that the first press is refused.
        Game game = zen("/summon zombie 0.5 64 12 {Health:999f,attributes:[{id:\"generic.max_health\",base:999d}],HandItems:[{id:\"diamond_sword\",count:1}]}", "/energy set 50 0");
        assertTrue(game.run(PRESS + 0).contains("Not enough magicule"));
        String press = game.run("/energy set 200 0", PRESS + 0, "/energy", "/entities 5");
        // At 200 energy, one press of mode 0 leaves 100 magicule, a first cooldown of 1 and 30
        // zen_ entries.
        assertTrue(press.contains("cooldowns [1, 0,") && press.contains("Magicule 100.0/") && press.split("zen_").length == 31);
        // The other lances of the volley may wear the anchor down within the tick it comes, so it is seen as it joins.
        List<String> anchors = new ArrayList<>();
        NeoForge.EVENT_BUS.addListener(EntityJoinLevelEvent.class, event -> {
            if (event.getEntity() instanceof ZenProjectile anchor) anchors.add(anchor.getName().getString());
        });
        // Each waiting lance is drawn head first toward the look (+Z): the head reaches 11/16 of a block ahead, the shaft 8/16 behind.
        String frame = game.run("/render");
        // Thirty matches mean every waiting lance spans z -0.25 to 0.94, that is 0.25 - 8/16 to
        // 0.25 + 11/16; [^\n]* keeps each match on one line.
        assertTrue(frame.split("zen_arrow.png] y [^\n]*, z -0.25 to 0.94").length == 31 && frame.contains("spawnarrow: 1"), frame);
        String hit = game.run("/tick step 14", "/entities 20", "/data get entity @e[type=zombie] HandItems");
        Matcher health = Pattern.compile("12.5\\) health ([\\d.]+)/").matcher(hit);
        assertTrue(health.find() && hit.contains("_curse"), hit);
        // Each lance that hits deals its 100 secondary damage, less the zombie's 2 armour; how many hit is the volley's draw.
        double lances = (999 - Double.parseDouble(health.group(1))) / 98.4;
        assertTrue(lances >= 1 && Math.abs(lances - Math.round(lances)) < 1e-4, hit);
        assertTrue(anchors.contains("Anchor HP: 5/5"), anchors.toString());
        // A lance flying east (+X) leads with its head the same way.
        assertTrue(game.run("/summon tenzzle:zen_projectile 5.5 64 0.5 {Motion:[1.0d,0.0d,0.0d],NoGravity:1b}", "/tick step 1", "/render")
                .contains("zen_arrow.png] y -1.71 to -1.53, x 5.50 to 6.69"));
    }

    @Test
    void shieldAndSpikes() {
        // Mode 1 is pressed from 10.5, 64, 0.5 facing yaw 90; after 39 ticks the listing must hold
        // 60 zen_ entries.
        Game game = zen(PRESS + 1, "/tp 10.5 64 0.5 90 0", "/tick step 39");
        assertEquals(61, game.run("/entities 5").split("zen_").length);
        // Every lance that launches flies outward from the sphere's centre, a block above the caster's feet.
        Vec3 centre = new Vec3(10.5, 65, 0.5);
        AABB around = new AABB(centre, centre).inflate(20);
        var level = game.console.getServer().overworld();
        Map<ZenProjectile, Double> before = new HashMap<>();
        // Distances are stored per lance so that any lance whose distance changes over the next
        // two ticks counts as launched.
        for (ZenProjectile lance : level.getEntitiesOfClass(ZenProjectile.class, around)) before.put(lance, lance.distanceToSqr(centre));
        game.run("/tick step 2");
        List<ZenProjectile> launched = level.getEntitiesOfClass(ZenProjectile.class, around,
                lance -> lance.distanceToSqr(centre) != before.get(lance));
        assertTrue(launched.size() > 20 && launched.stream().allMatch(lance -> lance.distanceToSqr(centre) > before.get(lance)), "" + launched.size());
        String kill = "/kill @e[type=tenzzle:zen_projectile]";
        // Mode 2 is pressed facing pitch 45; after 31 ticks, 25 entries have 68.5 as their middle
        // coordinate, 4.5 above the feet at 64.
        assertEquals(26, game.run(kill, "/tp 0.5 64 0.5 0 45", PRESS + 2, "/tick step 31", "/entities 12").split(", 68.5, ").length);
        String sky = game.run(kill, PRESS + 3, "/entities 30");
        int high = sky.split(", 84.0, ").length, low = sky.split(", 64.0, ").length;
        // high + low == 28 means 26 entries at 84.0 or 64.0 in all, and high > 4 and low > 4 mean
        // at least 4 entries at each height.
        assertTrue(high + low == 28 && high > 4 && low > 4);
    }

    @Test
    void shrine() {
        Game game = zen("/summon zombie 10.5 64 0.5", PRESS + 4);
        var zen = SkillAPI.getSkillsFrom(game.console.getPlayer()).getSkill(TemplateUniqueSkills.ZEN.get()).orElseThrow();
        assertTrue(zen.getOrCreateTag().contains("ZenShrine") && zen.getCoolDown(4) == 30);
        // The leading lookahead fails if zombie appears anywhere, so after 20 ticks the zombie
        // must be gone while a zen_ entry remains.
        assertTrue(game.run("/tick step 20", "/entities 64").matches("(?s)(?!.*zombie).*zen_.*"));
        zen.setCoolDown(0, 4);
        assertTrue(game.run(PRESS + 4, "/energy", "/kill", "/tick step 1").contains("Magicule 4900.0/"));
        assertFalse(zen.getOrCreateTag().contains("ZenShrine"));
    }

    @Test
    void toggleProtectsAndDodges() {
        Game game = zen();
        // A fresh grant shows mastery 0, so the toggle is refused until mastery is set to 200.
        assertTrue(game.run(TOGGLE).contains("refused"));
        game.run("/skill mastery tenzzle:zen 200", TOGGLE, MAGIC);
        assertTrue(game.run(DEGRADE, "/entities 1").matches("(?s).*is 10.0.*4.5\\) health 20.0.*"));
        var player = game.console.getPlayer();
        TensuraDamageHelper.damageSpiritually(player, player.damageSources().generic(), 50, 1);
        assertTrue(game.run("/energy").contains("spiritual health 100.0") && player.getZ() == 8.5);
        // A stone wall fills x -2 to 3 at z 10, so the two further hits leave the player at z 9.5,
        // short of it.
        assertTrue(game.run("/fill -2 64 10 3 70 10 stone", MAGIC, "/damage @s 5 generic").contains("Applied") && player.getZ() == 9.5);
        assertTrue(game.run(TOGGLE, DEGRADE).endsWith("is 0.0"));
        // Untoggled, half of a darkness hit strikes the spirit.
        assertTrue(game.run("/tick step 10", "/damage @s 10 tensura:darkness_elemental", "/energy").contains("spiritual health 95.0/"));
    }

    @Test
    void dodgeFollowsFreshKeys() {
        Game game = zen("/skill mastery tenzzle:zen 200", "/input 0 1", "/tick step 1");
        var player = game.console.getPlayer();
        // A ZenMovementPayload sent straight from the test must store no ZenDodgeInput on the
        // player.
        PacketDistributor.sendToServer(new ZenMovementPayload(1, 0));
        assertFalse(player.getPersistentData().contains("ZenDodgeInput"));
        game.run(TOGGLE, "/tick step 1", MAGIC);
        assertEquals(4.5, player.getX());
        game.run(TOGGLE, "/tick step 31", TOGGLE, MAGIC);
        assertEquals(4.5, player.getZ());
    }

    @Test
    void hitboxAndMastery() {
        Game game = zen("/skill slot 0 tenzzle:zen", "/tick step 41");
        // After 41 ticks in slot 0, the player shows a box of about 1.8 by 5.39, eyes at 1.62,
        // mastery 3 of 200 and activatedTimes 41; \d* allows further digits after each size.
        assertTrue(game.run("/entities 1", "/skill list").matches("(?s).*size 1.8\\d*x5.39\\d* eyes 1.62.*mastery 3/200.*activatedTimes:41.*"));
        assertFalse(game.run("/skill forget tenzzle:zen", "/tick step 1", "/entities 1").contains("size"));
    }
}
