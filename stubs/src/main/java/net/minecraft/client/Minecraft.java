// Stand-in for Minecraft's Minecraft: the client singleton with its player, level and open screen.
package net.minecraft.client;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();
    public LocalPlayer player;
    public ClientLevel level;
    public Screen screen;
    private boolean pause;

    public static Minecraft getInstance() { return INSTANCE; }

    public boolean isPaused() { return pause; }

}
