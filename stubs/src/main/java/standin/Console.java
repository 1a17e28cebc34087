// Stand-in game start for the console: loads the mods, builds the server and one player, runs command lines as that player.
package standin;

import java.nio.file.Path;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModLoader;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;

public final class Console {
    private static boolean loaded;
    private static Console current;

    private final MinecraftServer server;
    private final ServerPlayer player;
    private boolean stopped;

    private Console(MinecraftServer server, ServerPlayer player) {
        this.server = server;
        this.player = player;
    }

    public static synchronized Console start(Path gameDir) {
        Bootstrap.init();
        if (loaded) {
            // A restart reads the config files again, from this game folder.
            ModLoader.loadConfigs(gameDir);
            io.github.manasmods.manascore.config.ConfigRegistry.reloadConfigs();
        } else {
            ModLoader.load(gameDir, Dist.CLIENT);
            // /stop ends the console through the server's own stop.
            NeoForge.EVENT_BUS.addListener(ServerStoppedEvent.class, event -> {
                if (current != null && current.server == event.getServer()) current.stopped = true;
            });
            loaded = true;
        }
        MinecraftServer server = new MinecraftServer(gameDir);
        ServerPlayer player = new ServerPlayer(server, server.overworld(), "Player");
        player.permissionLevel = 4;
        player.setPos(0.5, 64, 0.5);
        server.getPlayerList().addPlayer(player);
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(server.getCommands().getDispatcher()));
        current = new Console(server, player);
        return current;
    }

    public MinecraftServer getServer() {
        return server;
    }

    public ServerPlayer getPlayer() {
        return player;
    }

    // One command line as the player (the leading '/' is optional; blank lines and # comments are skipped).
    // Returns false once the server has stopped.
    public boolean run(String line) {
        if (stopped) return false;
        String command = line.strip();
        if (!command.isEmpty() && !command.startsWith("#")) {
            server.getCommands().performPrefixedCommand(player.createCommandSourceStack(), command);
        }
        return !stopped;
    }

    public void stop() {
        if (stopped) return;
        stopped = true;
        server.stopServer();
    }
}
