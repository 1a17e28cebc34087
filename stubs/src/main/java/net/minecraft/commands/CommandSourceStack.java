// Stand-in for Minecraft's CommandSourceStack: who runs a command, where, with what permission; feedback goes to System.out.
package net.minecraft.commands;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import java.util.function.Supplier;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class CommandSourceStack {
    public static final SimpleCommandExceptionType ERROR_NOT_PLAYER = new SimpleCommandExceptionType(
            new LiteralMessage("A player is required to run this command here"));

    private final Vec3 worldPosition;
    private final ServerLevel level;
    private final int permissionLevel;
    private final String textName;
    private final MinecraftServer server;
    private final Entity entity;

    public CommandSourceStack(Vec3 worldPosition, ServerLevel level, int permissionLevel, String textName,
                              MinecraftServer server, Entity entity) {
        this.worldPosition = worldPosition;
        this.level = level;
        this.permissionLevel = permissionLevel;
        this.textName = textName;
        this.server = server;
        this.entity = entity;
    }

    public boolean hasPermission(int level) {
        return permissionLevel >= level;
    }


    public Vec3 getPosition() {
        return worldPosition;
    }

    public ServerLevel getLevel() {
        return level;
    }

    public MinecraftServer getServer() {
        return server;
    }

    public Entity getEntity() {
        return entity;
    }

    public ServerPlayer getPlayer() {
        return entity instanceof ServerPlayer player ? player : null;
    }

    public ServerPlayer getPlayerOrException() throws CommandSyntaxException {
        if (entity instanceof ServerPlayer player) return player;
        throw ERROR_NOT_PLAYER.create();
    }

    public void sendSuccess(Supplier<Component> message, boolean allowLogging) {
        // Prints to standard output and ignores allowLogging, where the game sends the message to
        // the source and, when allowed, to operators and the log.
        System.out.println(message.get().getString());
    }

    public void sendFailure(Component message) {
        // Also plain standard output, without the game's red styling.
        System.out.println(message.getString());
    }
}
