// Stand-in for Minecraft's ServerPlayer: the server-side player with its connection, messages and permissions.
package net.minecraft.server.level;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.portal.DimensionTransition;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

/**
 * Prints nothing to a client: messages go to standard output, and neither game mode changes nor
 * dimension changes send packets, unlike Minecraft.
 */
public class ServerPlayer extends Player {
    public final MinecraftServer server;
    public final ServerGamePacketListenerImpl connection = new ServerGamePacketListenerImpl(this);
    public int permissionLevel;
    private GameType gameMode = GameType.SURVIVAL;

    public ServerPlayer(MinecraftServer server, ServerLevel level, String name) {
        super(level, name);
        this.server = server;
    }

    public ServerLevel serverLevel() { return (ServerLevel) level(); }
    @Override public MinecraftServer getServer() { return server; }


    @Override
    public void displayClientMessage(Component message, boolean actionBar) {
        // Writes to standard output instead of sending a chat packet to the client as Minecraft
        // does.
        System.out.println((actionBar ? "[action bar] " : "[chat] ") + message.getString());
    }


    /**
     * Only updates abilities; Minecraft also sends the client a game event packet with the new
     * mode.
     */
    public boolean setGameMode(GameType mode) {
        if (mode == gameMode) return false;
        (gameMode = mode).updatePlayerAbilities(getAbilities());
        onUpdateAbilities();
        return true;
    }

    @Override public boolean isSpectator() { return gameMode == GameType.SPECTATOR; }

    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(position(), serverLevel(), permissionLevel, getScoreboardName(), server, this);
    }

    @Override
    public void teleportTo(double x, double y, double z) { connection.teleport(x, y, z, getYRot(), getXRot()); }

    public void teleportTo(ServerLevel level, double x, double y, double z, float yaw, float pitch) {
        if (level == level()) connection.teleport(x, y, z, yaw, pitch);
        else changeDimension(new DimensionTransition(level, new net.minecraft.world.phys.Vec3(x, y, z), getDeltaMovement(), yaw, pitch, entity -> {}));
    }

    // The same player object moves to the new level (other entities are re-created instead).
    @Override
    public Entity changeDimension(DimensionTransition transition) {
        ServerLevel from = serverLevel(), to = transition.newLevel();
        if (isRemoved()) return null;
        if (to != from) {
            stopRiding();
            ejectPassengers();
            setRemoved(RemovalReason.CHANGED_DIMENSION);
            from.removePlayerImmediately(this, RemovalReason.CHANGED_DIMENSION);
            unsetRemoved();
            setLevel(to);
        }
        moveTo(transition.pos().x, transition.pos().y, transition.pos().z, transition.yRot(), transition.xRot());
        setDeltaMovement(transition.speed());
        if (to != from) to.addDuringTeleport(this);
        transition.postDimensionTransition().onTransition(this);
        if (to != from) NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerChangedDimensionEvent(this, from.dimension(), to.dimension()));
        return this;
    }
}
