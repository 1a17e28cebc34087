// Stand-in for Minecraft's ServerGamePacketListenerImpl: a player's connection (teleports apply at once, packets are kept).
package net.minecraft.server.network;

import java.util.ArrayDeque;
import java.util.Deque;

import net.minecraft.network.protocol.Packet;
import net.minecraft.server.level.ServerPlayer;

public class ServerGamePacketListenerImpl {
    private static final int KEPT = 64;
    public final ServerPlayer player;
    // The latest packets sent to this player, newest last, for the stand-in client and tests.
    public final Deque<Packet<?>> sent = new ArrayDeque<>();

    public ServerGamePacketListenerImpl(ServerPlayer player) { this.player = player; }

    public void send(Packet<?> packet) {
        if (sent.size() == KEPT) sent.removeFirst();
        sent.addLast(packet);
    }

    /**
     * This only moves the player, where Minecraft also sends the client a position packet.
     */
    public void teleport(double x, double y, double z, float yaw, float pitch) {
        player.moveTo(x, y, z, yaw, pitch);
    }
}
