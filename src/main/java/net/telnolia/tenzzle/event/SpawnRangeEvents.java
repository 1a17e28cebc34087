/*
 * Limits natural mob spawning to positions near a player, using per-axis distances stored in
 * SpawnRangeConfig, and registers an operator command to read and change them. checkSpawn fails a
 * natural position check unless some non-spectating player in the level is within the configured
 * distance on all three axes. The default range on every axis switches the check off. The
 * command's set, per-axis and reset branches write the config values, save the spec and report the
 * new values.
 */
package net.telnolia.tenzzle.event;

import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.MobSpawnType;
import net.telnolia.tenzzle.config.SpawnRangeConfig;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.common.ModConfigSpec;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.living.MobSpawnEvent;

@EventBusSubscriber(modid = "tenzzle")
public final class SpawnRangeEvents {
    private SpawnRangeEvents() {
    }

    /**
     * Lowest priority runs this after other listeners. When a player is near it returns without
     * touching the result, so an earlier listener's result stands; otherwise it forces FAIL.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void checkSpawn(MobSpawnEvent.PositionCheck event) {
        // Spawners, spawn eggs, commands and every other non-natural spawn type are left alone.
        if (event.getSpawnType() != MobSpawnType.NATURAL) {
            return;
        }

        int x = SpawnRangeConfig.X.get();
        int y = SpawnRangeConfig.Y.get();
        int z = SpawnRangeConfig.Z.get();

        // The default range on every axis leaves spawning untouched.
        if (x == SpawnRangeConfig.DEFAULT_RANGE && y == SpawnRangeConfig.DEFAULT_RANGE && z == SpawnRangeConfig.DEFAULT_RANGE) {
            return;
        }

        // A zero on any axis disables natural spawning entirely.
        if (x > 0 && y > 0 && z > 0) {
            // Each axis is tested separately, so the area is a box rather than a sphere: with
            // ranges 32, 16 and 32, a player 10 blocks away horizontally but 20 blocks below does
            // not keep the spawn.
            for (ServerPlayer player : event.getLevel().getLevel().players()) {
                if (!player.isSpectator()
                        && Math.abs(player.getX() - event.getX()) <= x
                        && Math.abs(player.getY() - event.getY()) <= y
                        && Math.abs(player.getZ() - event.getZ()) <= z) {
                    return;
                }
            }
        }
        event.setResult(MobSpawnEvent.PositionCheck.Result.FAIL);
    }

    @SubscribeEvent
    public static void registerCommands(RegisterCommandsEvent event) {
        // Permission level 2 on the root also gates every subcommand below it; the bare command
        // and get only print the values.
        var root = Commands.literal("spawnrange")
                .requires(source -> source.hasPermission(2))
                .executes(context -> show(context.getSource(), false));
        root.then(Commands.literal("get").executes(context -> show(context.getSource(), false)));
        addAxis(root, "x", SpawnRangeConfig.X);
        addAxis(root, "y", SpawnRangeConfig.Y);
        addAxis(root, "z", SpawnRangeConfig.Z);
        root.then(Commands.literal("set")
                .then(Commands.argument("x", IntegerArgumentType.integer(0, SpawnRangeConfig.DEFAULT_RANGE))
                        .then(Commands.argument("y", IntegerArgumentType.integer(0, SpawnRangeConfig.DEFAULT_RANGE))
                                .then(Commands.argument("z", IntegerArgumentType.integer(0, SpawnRangeConfig.DEFAULT_RANGE))
                                        .executes(context -> {
                                            SpawnRangeConfig.X.set(IntegerArgumentType.getInteger(context, "x"));
                                            SpawnRangeConfig.Y.set(IntegerArgumentType.getInteger(context, "y"));
                                            SpawnRangeConfig.Z.set(IntegerArgumentType.getInteger(context, "z"));
                                            return save(context.getSource());
                                        })))));
        // Restoring the default on all three axes makes checkSpawn return early again.
        root.then(Commands.literal("reset").executes(context -> {
            SpawnRangeConfig.X.set(SpawnRangeConfig.DEFAULT_RANGE);
            SpawnRangeConfig.Y.set(SpawnRangeConfig.DEFAULT_RANGE);
            SpawnRangeConfig.Z.set(SpawnRangeConfig.DEFAULT_RANGE);
            return save(context.getSource());
        }));
        event.getDispatcher().register(root);
    }

    /**
     * Adds an axis branch with a blocks argument that changes one axis and leaves the other two as
     * they are.
     */
    private static void addAxis(LiteralArgumentBuilder<CommandSourceStack> root,
                                String axis, ModConfigSpec.IntValue value) {
        root.then(Commands.literal(axis)
                .then(Commands.argument("blocks", IntegerArgumentType.integer(0, SpawnRangeConfig.DEFAULT_RANGE))
                        .executes(context -> {
                            value.set(IntegerArgumentType.getInteger(context, "blocks"));
                            return save(context.getSource());
                        })));
    }

    /**
     * Writes the spec to its config file before reporting, so the change survives a restart.
     */
    private static int save(CommandSourceStack source) {
        SpawnRangeConfig.SPEC.save();
        return show(source, true);
    }

    /**
     * Passes changed as the broadcast flag, so saves are also announced to other operators while
     * queries only reach the sender; always returns 1 as the command result.
     */
    private static int show(CommandSourceStack source, boolean changed) {
        source.sendSuccess(() -> Component.literal(
                (changed ? "Saved" : "Current") + " natural spawn range: "
                        + "X=" + SpawnRangeConfig.X.get()
                        + ", Y=" + SpawnRangeConfig.Y.get()
                        + ", Z=" + SpawnRangeConfig.Z.get()
                        + " blocks (0 on any axis disables natural spawning)."), changed);
        return 1;
    }
}
