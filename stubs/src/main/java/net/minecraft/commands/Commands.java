// Stand-in for Minecraft's Commands: the dispatcher with the game's own console commands, run as the game runs them.
package net.minecraft.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.DynamicCommandExceptionType;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.commands.arguments.ResourceLocationArgument;
import net.minecraft.commands.arguments.coordinates.BlockPosArgument;
import net.minecraft.commands.arguments.coordinates.Vec3Argument;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.Vec3;

public class Commands {
    private static final DynamicCommandExceptionType ERROR_UNKNOWN_ENTITY = new DynamicCommandExceptionType(
            id -> new LiteralMessage("Can't find element '" + id + "' of type 'minecraft:entity_type'"));
    private static final DynamicCommandExceptionType ERROR_UNKNOWN_ITEM = new DynamicCommandExceptionType(
            id -> new LiteralMessage("Unknown item '" + id + "'"));
    private static final DynamicCommandExceptionType ERROR_UNKNOWN_BLOCK = new DynamicCommandExceptionType(
            id -> new LiteralMessage("Unknown block type '" + id + "'"));

    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();

    public Commands() {
        dispatcher.register(literal("stop").requires(s -> s.hasPermission(4)).executes(c -> {
            c.getSource().sendSuccess(() -> Component.literal("Stopping the server"), true);
            c.getSource().getServer().stopServer();
            return 1;
        }));
        dispatcher.register(literal("tick").requires(s -> s.hasPermission(3))
                .then(literal("step").executes(c -> step(c.getSource(), 1))
                        .then(argument("time", IntegerArgumentType.integer(1))
                                .executes(c -> step(c.getSource(), IntegerArgumentType.getInteger(c, "time"))))));
        dispatcher.register(literal("summon").requires(s -> s.hasPermission(2))
                .then(argument("entity", ResourceLocationArgument.id())
                        .executes(c -> summon(c.getSource(), entityType(c), c.getSource().getPosition()))
                        .then(argument("pos", Vec3Argument.vec3())
                                .executes(c -> summon(c.getSource(), entityType(c), Vec3Argument.getVec3(c, "pos"))))));
        dispatcher.register(literal("naturalspawn").requires(s -> s.hasPermission(2))
                .then(argument("entity", ResourceLocationArgument.id())
                        .then(argument("pos", BlockPosArgument.blockPos())
                                .executes(c -> naturalSpawn(c.getSource(), entityType(c), BlockPosArgument.getBlockPos(c, "pos"))))));
        dispatcher.register(literal("tp").requires(s -> s.hasPermission(2))
                .then(argument("location", Vec3Argument.vec3())
                        .executes(c -> teleport(c.getSource(), Vec3Argument.getVec3(c, "location")))));
        dispatcher.register(literal("kill").requires(s -> s.hasPermission(2))
                .executes(c -> kill(c.getSource(), List.of(c.getSource().getPlayerOrException())))
                .then(argument("targets", EntityArgument.entities())
                        .executes(c -> kill(c.getSource(), EntityArgument.getEntities(c, "targets")))));
        dispatcher.register(literal("setblock").requires(s -> s.hasPermission(2))
                .then(argument("pos", BlockPosArgument.blockPos())
                        .then(argument("block", ResourceLocationArgument.id())
                                .executes(c -> setBlock(c.getSource(), BlockPosArgument.getBlockPos(c, "pos"), block(c))))));
        // Vanilla's /give names its targets first; without them the item goes to the player running it.
        dispatcher.register(literal("give").requires(s -> s.hasPermission(2))
                .then(argument("item", ResourceLocationArgument.id())
                        .executes(c -> give(c.getSource(), List.of(c.getSource().getPlayerOrException()), item(c), 1))
                        .then(argument("count", IntegerArgumentType.integer(1))
                                .executes(c -> give(c.getSource(), List.of(c.getSource().getPlayerOrException()), item(c),
                                        IntegerArgumentType.getInteger(c, "count")))))
                .then(argument("targets", EntityArgument.players())
                        .then(argument("item", ResourceLocationArgument.id())
                                .executes(c -> give(c.getSource(), EntityArgument.getPlayers(c, "targets"), item(c), 1))
                                .then(argument("count", IntegerArgumentType.integer(1))
                                        .executes(c -> give(c.getSource(), EntityArgument.getPlayers(c, "targets"), item(c),
                                                IntegerArgumentType.getInteger(c, "count")))))));
    }

    public static LiteralArgumentBuilder<CommandSourceStack> literal(String name) {
        return LiteralArgumentBuilder.literal(name);
    }

    public static <T> RequiredArgumentBuilder<CommandSourceStack, T> argument(String name, ArgumentType<T> type) {
        return RequiredArgumentBuilder.argument(name, type);
    }

    public CommandDispatcher<CommandSourceStack> getDispatcher() {
        return dispatcher;
    }

    public void performPrefixedCommand(CommandSourceStack source, String command) {
        command = command.startsWith("/") ? command.substring(1) : command;
        try {
            dispatcher.execute(dispatcher.parse(command, source));
        } catch (CommandSyntaxException e) {
            source.sendFailure(Component.literal(e.getRawMessage().getString()));
            if (e.getInput() != null && e.getCursor() >= 0) {
                // The game's error context: up to ten characters before the cursor, the rest, then <--[HERE].
                int cursor = Math.min(e.getInput().length(), e.getCursor());
                source.sendFailure(Component.literal((cursor > 10 ? "..." : "") + e.getInput().substring(Math.max(0, cursor - 10))
                        + "<--[HERE]"));
            }
        } catch (Exception e) {
            source.sendFailure(Component.literal("An unexpected error occurred trying to execute that command"));
            e.printStackTrace();
        }
    }

    private static int step(CommandSourceStack source, int ticks) {
        source.sendSuccess(() -> Component.literal("Stepping " + ticks + " tick(s)"), true);
        for (int i = 0; i < ticks; i++) source.getServer().tickServer();
        return 1;
    }

    private static int summon(CommandSourceStack source, EntityType<?> type, Vec3 pos) {
        Entity entity = type.canSummon() ? type.create(source.getLevel()) : null;
        if (entity == null) {
            source.sendFailure(Component.literal("Unable to summon entity"));
            return 0;
        }
        entity.setPos(pos.x, pos.y, pos.z);
        if (!source.getLevel().addFreshEntity(entity)) {
            source.sendFailure(Component.literal("Unable to summon entity"));
            return 0;
        }
        source.sendSuccess(() -> Component.literal("Summoned new " + name(entity)), true);
        return 1;
    }

    @SuppressWarnings("unchecked")
    private static int naturalSpawn(CommandSourceStack source, EntityType<?> type, BlockPos pos) {
        ServerLevel level = source.getLevel();
        String where = pos.getX() + ", " + pos.getY() + ", " + pos.getZ();
        String typeName = name(type);
        if (!(type.create(level) instanceof Mob)) {
            source.sendFailure(Component.literal(typeName + " cannot spawn naturally (not a mob)"));
            return 0;
        }
        Mob mob = level.trySpawnNaturally((EntityType<? extends Mob>) type, pos);
        if (mob == null) {
            source.sendFailure(Component.literal("Natural spawn of " + typeName + " at " + where + " was refused"));
            return 0;
        }
        source.sendSuccess(() -> Component.literal("Naturally spawned " + name(mob) + " at " + where), true);
        return 1;
    }

    private static int teleport(CommandSourceStack source, Vec3 pos) throws CommandSyntaxException {
        Entity entity = source.getEntity();
        if (entity == null) throw CommandSourceStack.ERROR_NOT_PLAYER.create();
        entity.teleportTo(pos.x, pos.y, pos.z);
        source.sendSuccess(() -> Component.literal("Teleported " + name(entity) + " to "
                + String.format(Locale.ROOT, "%f, %f, %f", pos.x, pos.y, pos.z)), true);
        return 1;
    }

    private static int kill(CommandSourceStack source, Collection<? extends Entity> targets) {
        for (Entity entity : targets) entity.kill();
        String text = targets.size() == 1 ? "Killed " + name(targets.iterator().next()) : "Killed " + targets.size() + " entities";
        source.sendSuccess(() -> Component.literal(text), true);
        return targets.size();
    }

    private static int setBlock(CommandSourceStack source, BlockPos pos, Block block) {
        if (!source.getLevel().setBlock(pos, block.defaultBlockState(), Block.UPDATE_ALL)) {
            source.sendFailure(Component.literal("Could not set the block"));
            return 0;
        }
        source.sendSuccess(() -> Component.literal("Changed the block at " + pos.getX() + ", " + pos.getY() + ", " + pos.getZ()), true);
        return 1;
    }

    private static int give(CommandSourceStack source, Collection<ServerPlayer> targets, Item item, int count) {
        ItemStack sample = new ItemStack(item);
        String itemName = "[" + readable(sample.getHoverName(), BuiltInRegistries.ITEM.getKey(item)) + "]";
        for (ServerPlayer player : targets) {
            for (int left = count; left > 0; ) {
                int size = Math.min(sample.getMaxStackSize(), left);
                left -= size;
                ItemStack stack = new ItemStack(item, size);
                if (!player.getInventory().add(stack) && !stack.isEmpty()) player.drop(stack, false);
            }
        }
        String to = targets.size() == 1 ? name(targets.iterator().next()) : targets.size() + " players";
        source.sendSuccess(() -> Component.literal("Gave " + count + " " + itemName + " to " + to), true);
        return targets.size();
    }

    private static EntityType<?> entityType(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        ResourceLocation id = ResourceLocationArgument.getId(context, "entity");
        if (!BuiltInRegistries.ENTITY_TYPE.containsKey(id)) throw ERROR_UNKNOWN_ENTITY.create(id);
        return BuiltInRegistries.ENTITY_TYPE.get(id);
    }

    private static Item item(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        ResourceLocation id = ResourceLocationArgument.getId(context, "item");
        if (!BuiltInRegistries.ITEM.containsKey(id)) throw ERROR_UNKNOWN_ITEM.create(id);
        return BuiltInRegistries.ITEM.get(id);
    }

    private static Block block(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        ResourceLocation id = ResourceLocationArgument.getId(context, "block");
        if (!BuiltInRegistries.BLOCK.containsKey(id)) throw ERROR_UNKNOWN_BLOCK.create(id);
        return BuiltInRegistries.BLOCK.get(id);
    }

    private static String name(Entity entity) {
        return readable(entity.getDisplayName(), BuiltInRegistries.ENTITY_TYPE.getKey(entity.getType()));
    }

    private static String name(EntityType<?> type) {
        return readable(Component.translatable(type.getDescriptionId()), BuiltInRegistries.ENTITY_TYPE.getKey(type));
    }

    // Vanilla names come from the game's language file, which the stand-in lacks: an untranslated key
    // (e.g. "entity.minecraft.zombie") is shown as the id's words ("Zombie") instead.
    private static String readable(Component name, ResourceLocation id) {
        String text = name.getString();
        if (id == null || !text.matches("(item|block|entity)\\.[a-z0-9_.-]+")) return text;
        StringBuilder words = new StringBuilder();
        for (String word : id.getPath().substring(id.getPath().lastIndexOf('/') + 1).split("_")) {
            if (word.isEmpty()) continue;
            if (words.length() > 0) words.append(' ');
            words.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
        }
        return words.toString();
    }
}
