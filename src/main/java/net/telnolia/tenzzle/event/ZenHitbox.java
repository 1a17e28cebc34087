/*
 * Keeps a player's collision box in step with whether they own the Zen skill. Each pre-tick,
 * updateOwnership checks ownership again and, on the first tick seen or when the answer flips,
 * asks the player to recompute its dimensions. That recomputation passes through resize, which
 * enlarges the box only while ownership holds.
 */
package net.telnolia.tenzzle.event;

import io.github.manasmods.manascore.skill.api.SkillAPI;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.player.Player;
import net.telnolia.tenzzle.registry.skill.TemplateUniqueSkills;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.EntityEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

/**
 * Triples the width and height of a Zen owner's hitbox, keeping the eye height, and
 * refreshes the dimensions whenever Zen ownership changes.
 */
@EventBusSubscriber(modid = "tenzzle")
public final class ZenHitbox {
    /**
     * Holds the last ownership seen for each player. Weak keys let an entry disappear with its
     * player object, and the synchronized wrapper serializes every call on the map.
     */
    private static final Map<Player, Boolean> LAST_OWNERSHIP =
            Collections.synchronizedMap(new WeakHashMap<>());

    private static boolean ownsZen(Player player) {
        // A player owns Zen when the skill is present with mastery zero or higher; a missing skill
        // yields false.
        return SkillAPI.getSkillsFrom(player).getSkill(TemplateUniqueSkills.ZEN.get())
                .map(instance -> instance.getMastery() >= 0)
                .orElse(false);
    }

    @SubscribeEvent
    public static void resize(EntityEvent.Size event) {
        // Players not yet added to a level, and non-players, keep the size they were given.
        if (!(event.getEntity() instanceof Player player) || !player.isAddedToLevel()
                || !ownsZen(player)) return;
        EntityDimensions size = event.getNewSize();
        // Example: a 0.6 by 1.8 box becomes 1.8 by 5.4, while the eye height stays as it was.
        event.setNewSize(new EntityDimensions(
                size.width() * 3, size.height() * 3, size.eyeHeight(),
                size.attachments(), size.fixed()));
    }

    @SubscribeEvent
    public static void updateOwnership(EntityTickEvent.Pre event) {
        if (!(event.getEntity() instanceof Player player) || !player.isAddedToLevel()) return;
        boolean owns = ownsZen(player);
        Boolean previous = LAST_OWNERSHIP.put(player, owns);
        // A null previous value marks the first tick for this player, so the size is refreshed
        // once even when ownership has not changed.
        if (previous == null || previous != owns) player.refreshDimensions();
    }
}
