// Stand-in for Tensura's SkillUtils: whether a player may fly by right (game mode here, no flight skills).
package io.github.manasmods.tensura.ability;

import net.minecraft.world.entity.player.Player;

public final class SkillUtils {
    private SkillUtils() {}

    public static boolean canFlyLegit(Player player) {
        return player.isCreative() || player.isSpectator();
    }
}
