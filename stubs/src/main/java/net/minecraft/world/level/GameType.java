// Stand-in for Minecraft's GameType: the game modes a player can be in and the abilities each gives.
package net.minecraft.world.level;

import net.minecraft.world.entity.player.Abilities;

public enum GameType {
    /**
     * No ADVENTURE mode, unlike vanilla.
     */
    SURVIVAL, CREATIVE, SPECTATOR;

    public void updatePlayerAbilities(Abilities abilities) {
        abilities.instabuild = this == CREATIVE;
        abilities.mayfly = abilities.invulnerable = this != SURVIVAL;
        abilities.mayBuild = this != SPECTATOR;
        abilities.flying = this == SPECTATOR || abilities.flying && abilities.mayfly;
    }
}
