// Stand-in for NeoForge's PacketDistributor: payloads cross in-process, encoded and decoded through their StreamCodec.
package net.neoforged.neoforge.network;

import io.netty.buffer.Unpooled;
import java.util.Map;
import net.minecraft.client.Minecraft;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class PacketDistributor {
    // The running server, so that payloads sent from the client find their sender's server player.
    private static MinecraftServer server;

    private PacketDistributor() {}

    public static void trackServer(IEventBus gameBus) {
        gameBus.addListener(EventPriority.HIGHEST, true, ServerTickEvent.Pre.class, e -> server = e.getServer());
        gameBus.addListener(EventPriority.HIGHEST, true, EntityJoinLevelEvent.class, e -> {
            if (e.getLevel() instanceof ServerLevel level) server = level.getServer();
        });
        gameBus.addListener(EventPriority.LOWEST, true, ServerStoppedEvent.class, e -> server = null);
    }

    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload, CustomPacketPayload... payloads) {
        // Off the client dist, or for a player other than the local one, nothing is delivered;
        // NeoForge's sendToPlayer sends to any connected player.
        if (!FMLEnvironment.dist.isClient()) return;
        Player local = Minecraft.getInstance().player;
        if (local != null && !local.getUUID().equals(player.getUUID())) return;
        deliver(PayloadRegistrar.TO_CLIENT, player.registryAccess(), local, payload);
        for (CustomPacketPayload p : payloads) deliver(PayloadRegistrar.TO_CLIENT, player.registryAccess(), local, p);
    }

    public static void sendToServer(CustomPacketPayload payload, CustomPacketPayload... payloads) {
        Player local = Minecraft.getInstance().player;
        // With no tracked server or no local player the payloads are dropped silently, where
        // NeoForge sends them over the connection.
        if (server == null || local == null) return;
        ServerPlayer sender = server.getPlayerList().getPlayer(local.getUUID());
        if (sender == null) return;
        deliver(PayloadRegistrar.TO_SERVER, sender.registryAccess(), sender, payload);
        for (CustomPacketPayload p : payloads) deliver(PayloadRegistrar.TO_SERVER, sender.registryAccess(), sender, p);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void deliver(Map<CustomPacketPayload.Type<?>, PayloadRegistrar.Entry<?>> handlers, RegistryAccess access,
                                Player receiverSide, CustomPacketPayload payload) {
        PayloadRegistrar.Entry entry = handlers.get(payload.type());
        if (entry == null) throw new IllegalStateException("Unregistered payload " + payload.type().id());
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer(), access);
        entry.codec().encode(buf, payload);
        CustomPacketPayload received = (CustomPacketPayload) entry.codec().decode(buf);
        entry.handler().handle(received, () -> receiverSide);
    }
}
