// Stand-in for Minecraft's AbstractClientPlayer: a player as the client sees it, with its skin.
package net.minecraft.client.player;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.resources.PlayerSkin;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;

public abstract class AbstractClientPlayer extends Player {
    // The game mode the server's player list reports, kept by the client view: only spectating matters here.
    public boolean spectating;

    protected AbstractClientPlayer(ClientLevel level, String name) { super(level, name); }

    @Override public boolean isSpectator() { return spectating; }

    // No skin server here: every player wears the default skin its UUID picks, as vanilla does offline.
    public PlayerSkin getSkin() {
        boolean slim = (getUUID().hashCode() & 1) == 1;
        return slim ? new PlayerSkin(ResourceLocation.withDefaultNamespace("textures/entity/player/slim/alex.png"), PlayerSkin.Model.SLIM)
            : new PlayerSkin(ResourceLocation.withDefaultNamespace("textures/entity/player/wide/steve.png"), PlayerSkin.Model.WIDE);
    }
}
