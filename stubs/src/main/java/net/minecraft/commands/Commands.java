// Stand-in for Minecraft's Commands: the dispatcher with the game's own console commands, run as the game runs them.
package net.minecraft.commands;

import static com.mojang.brigadier.arguments.DoubleArgumentType.*;
import static com.mojang.brigadier.arguments.IntegerArgumentType.*;
import static net.minecraft.commands.arguments.EntityArgument.*;
import static net.minecraft.commands.arguments.ResourceLocationArgument.*;
import static net.minecraft.commands.arguments.coordinates.BlockPosArgument.*;
import static net.minecraft.commands.arguments.coordinates.Vec3Argument.*;

import com.mojang.brigadier.*;
import com.mojang.brigadier.arguments.*;
import com.mojang.brigadier.builder.*;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.*;
import io.github.manasmods.manascore.skill.api.*;
import io.github.manasmods.manascore.skill.impl.*;
import io.github.manasmods.tensura.registry.attribute.TensuraAttributes;
import io.github.manasmods.tensura.storage.TensuraStorages;
import io.github.manasmods.tensura.storage.ep.IExistence;
import java.util.*;
import java.util.stream.IntStream;
import net.minecraft.core.*;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.*;
import net.minecraft.nbt.*;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.*;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.*;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.*;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.*;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.type.inventory.*;

/**
 * Registers only some of the game's commands, several with fewer arguments or options, plus
 * naturalspawn, use, attack, entities, energy and skill, which the game itself does not have.
 */
public class Commands {
    private static final Dynamic2CommandExceptionType ERROR_UNKNOWN_ELEMENT = new Dynamic2CommandExceptionType(
            (id, type) -> new LiteralMessage("Can't find element '" + id + "' of type '" + type + "'"));
    private static final DynamicCommandExceptionType ERROR_UNKNOWN_ITEM = new DynamicCommandExceptionType(
            id -> new LiteralMessage("Unknown item '" + id + "'"));
    private static final DynamicCommandExceptionType ERROR_UNKNOWN_BLOCK = new DynamicCommandExceptionType(
            id -> new LiteralMessage("Unknown block type '" + id + "'"));
    // Vanilla's item argument, id[component=value,...]: a word here, checked when the command runs.
    private static final ArgumentType<String> ITEM = reader -> {
        int start = reader.getCursor();
        while (reader.canRead() && reader.peek() != ' ') reader.skip();
        return reader.getString().substring(start, reader.getCursor());
    };

    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();

    public Commands() {
        dispatcher.register(literal("stop").requires(s -> s.hasPermission(4)).executes(c -> {
            say(c.getSource(), true, "Stopping the server");
            c.getSource().getServer().stopServer();
            return 1;
        }));
        dispatcher.register(literal("tick").requires(s -> s.hasPermission(3)).then(literal("step").executes(c -> step(c.getSource(), 1))
                .then(argument("time", integer(1)).executes(c -> step(c.getSource(), getInteger(c, "time"))))));
        dispatcher.register(op("summon").then(argument("entity", id()).executes(c -> summon(c.getSource(), entityType(c), c.getSource().getPosition()))
                .then(argument("pos", vec3()).executes(c -> summon(c.getSource(), entityType(c), getVec3(c, "pos")))
                        .then(argument("nbt", (ArgumentType<Tag>) r -> new TagParser(r).readValue()).executes(Commands::summonWithData)))));
        dispatcher.register(op("worldborder").then(literal("set").then(argument("distance", doubleArg()).executes(c -> {
                    c.getSource().getLevel().getWorldBorder().setSize(getDouble(c, "distance"));
                    return say(c.getSource(), true, String.format(Locale.ROOT, "Set the world border to %.1f block(s) wide", getDouble(c, "distance")));
                })))
                .then(literal("center").then(argument("x", doubleArg()).then(argument("z", doubleArg()).executes(c -> {
                    c.getSource().getLevel().getWorldBorder().setCenter(getDouble(c, "x"), getDouble(c, "z"));
                    return say(c.getSource(), true, String.format(Locale.ROOT, "Set the center of the world border to %.2f, %.2f", getDouble(c, "x"), getDouble(c, "z")));
                })))));
        dispatcher.register(op("naturalspawn").then(argument("entity", id())
                .then(argument("pos", blockPos()).executes(c -> naturalSpawn(c.getSource(), entityType(c), getBlockPos(c, "pos"))))));
        // Moves only the player running it, to coordinates; the game's tp also takes target
        // entities and entity destinations.
        dispatcher.register(op("tp").then(argument("location", vec3()).executes(c -> teleport(c, false))
                .then(argument("yaw", doubleArg()).then(argument("pitch", doubleArg()).executes(c -> teleport(c, true))))));
        // With no targets only a player can run it, where the game kills whatever entity runs it.
        dispatcher.register(op("kill").executes(c -> kill(c.getSource(), List.of(c.getSource().getPlayerOrException())))
                .then(argument("targets", entities()).executes(c -> kill(c.getSource(), getEntities(c, "targets")))));
        dispatcher.register(op("setblock").then(argument("pos", blockPos())
                .then(argument("block", ITEM).executes(c -> setBlock(c.getSource(), getBlockPos(c, "pos"), block(c))))));
        dispatcher.register(op("fill").then(argument("from", blockPos()).then(argument("to", blockPos())
                .then(argument("block", ITEM).executes(c -> fill(c, block(c)))))));
        dispatcher.register(op("execute").then(literal("if").then(literal("block").then(argument("pos", blockPos())
                .then(argument("block", ITEM).executes(Commands::testBlock)))))
                .then(literal("in").then(argument("dimension", id()).then(literal("run").then(literal("tp").then(argument("location", vec3()).executes(c -> teleport(c, false))))))));
        dispatcher.register(op("fillbiome").then(argument("from", blockPos()).then(argument("to", blockPos())
                .then(argument("biome", id()).executes(Commands::fillBiome)))));
        // Vanilla's /give names its targets first; without them the item goes to the player running it.
        dispatcher.register(op("give").then(argument("item", ITEM).executes(c -> give(c, false, 1))
                        .then(argument("count", integer(1)).executes(c -> give(c, false, getInteger(c, "count")))))
                .then(argument("targets", players()).then(argument("item", ITEM).executes(c -> give(c, true, 1))
                        .then(argument("count", integer(1)).executes(c -> give(c, true, getInteger(c, "count")))))));
        LiteralArgumentBuilder<CommandSourceStack> weather = op("weather"), gameMode = op("gamemode");
        for (String kind : List.of("clear", "rain", "thunder")) weather.then(literal(kind).executes(c -> {
            // Both durations are 0, where the game picks a random duration for the new weather
            // when none is given.
            c.getSource().getLevel().setWeatherParameters(0, 0, !kind.equals("clear"), kind.equals("thunder"));
            return say(c.getSource(), true, "Set the weather to " + kind.replace("thunder", "rain & thunder"));
        }));
        for (GameType type : GameType.values()) {
            String name = type.name().toLowerCase(Locale.ROOT);
            // Changes only the player running it; the game also takes target players.
            gameMode.then(literal(name).executes(c -> c.getSource().getPlayerOrException().setGameMode(type)
                    ? say(c.getSource(), true, "Set own game mode to " + type.name().charAt(0) + name.substring(1) + " Mode") : 0));
        }
        dispatcher.register(weather);
        dispatcher.register(gameMode);
        dispatcher.register(op("damage").then(argument("target", entities()).then(argument("amount", doubleArg()).executes(c -> damage(c, false))
                .then(argument("damageType", id()).executes(c -> damage(c, true))))));
        dispatcher.register(op("attribute").then(argument("target", entities()).then(argument("attribute", id())
                .then(literal("get").executes(c -> attribute(c, false)))
                .then(literal("base").then(literal("set").then(argument("value", doubleArg()).executes(c -> attribute(c, true)))))
                .then(literal("modifier").then(literal("value").then(literal("get").then(argument("id", id()).executes(Commands::modifier))))))));
        dispatcher.register(op("clear").executes(c -> clear(c, List.of(c.getSource().getPlayerOrException()), null))
                .then(argument("targets", players()).executes(c -> clear(c, getPlayers(c, "targets"), null))
                        .then(argument("item", ITEM).executes(c -> clear(c, getPlayers(c, "targets"), item(c).getItem())))));
        dispatcher.register(op("effect").then(literal("give").then(argument("targets", entities()).then(argument("effect", id())
                .executes(c -> effect(c, 30, 0)).then(argument("seconds", integer(1, 1000000)).executes(c -> effect(c, getInteger(c, "seconds"), 0))
                        .then(argument("amplifier", integer(0, 255)).executes(c -> effect(c, getInteger(c, "seconds"), getInteger(c, "amplifier")))))))));
        dispatcher.register(op("curios").then(literal("replace").then(argument("slot", id()).then(argument("index", integer(0))
                        .then(argument("player", players()).then(literal("with").then(argument("item", ITEM).executes(c -> curios(c, true))))))))
                .then(literal("clear").then(argument("player", players()).executes(c -> curios(c, false)))));
        dispatcher.register(literal("use").then(argument("pos", blockPos()).executes(Commands::use)));
        dispatcher.register(op("data").then(literal("get").then(literal("entity").then(argument("target", entities()).executes(c -> data(c, null))
                .then(argument("path", ITEM).executes(c -> data(c, c.getArgument("path", String.class))))))));
        // Only the inline set_components modifier: {function:"set_components",components:{"ns:type":value}}
        dispatcher.register(op("item").then(literal("modify").then(literal("entity").then(argument("targets", entities())
                .then(argument("slot", ITEM).then(argument("modifier", (ArgumentType<Tag>) r -> new TagParser(r).readValue()).executes(Commands::modify)))))));
        dispatcher.register(literal("attack").then(argument("target", entities()).executes(Commands::attack)));
        dispatcher.register(literal("entities").executes(c -> listEntities(c.getSource(), 32))
                .then(argument("radius", integer(1)).executes(c -> listEntities(c.getSource(), getInteger(c, "radius")))));
        dispatcher.register(literal("energy").executes(c -> energy(c, false))
                .then(literal("set").then(argument("magicule", doubleArg()).then(argument("aura", doubleArg()).executes(c -> energy(c, true))))));
        LiteralArgumentBuilder<CommandSourceStack> skill = literal("skill").then(literal("list").executes(c -> listSkills(c.getSource())))
                .then(literal("slot").then(argument("n", integer(0)).then(argument("skill", id()).executes(c -> skill(c, "slot", getInteger(c, "n"))))));
        // press <id> [mode], hold <id> <ticks>, mastery <id> <points>
        for (String action : List.of("grant", "forget", "press", "hold", "release", "toggle", "mastery")) {
            RequiredArgumentBuilder<CommandSourceStack, ResourceLocation> id = argument("skill", id());
            if (!action.matches("hold|mastery")) id.executes(c -> skill(c, action, 0));
            if (action.matches("press|hold|mastery")) id.then(argument("n", integer(0)).executes(c -> skill(c, action, getInteger(c, "n"))));
            skill.then(literal(action).then(id));
        }
        dispatcher.register(skill);
    }

    public static LiteralArgumentBuilder<CommandSourceStack> literal(String name) {
        return LiteralArgumentBuilder.literal(name);
    }

    private static LiteralArgumentBuilder<CommandSourceStack> op(String name) {
        return literal(name).requires(s -> s.hasPermission(2));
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

    private static int say(CommandSourceStack source, boolean success, String text) {
        if (success) source.sendSuccess(() -> Component.literal(text), true);
        else source.sendFailure(Component.literal(text));
        return success ? 1 : 0;
    }

    private static int step(CommandSourceStack source, int ticks) {
        say(source, true, "Stepping " + ticks + " tick(s)");
        // Runs the ticks at once inside the command, frozen or not, where the game's tick step
        // needs a frozen game and spreads the steps over later server ticks.
        for (int i = 0; i < ticks; i++) source.getServer().tickServer();
        return 1;
    }

    private static int summon(CommandSourceStack source, EntityType<?> type, Vec3 pos) {
        return summon(source, type, pos, null);
    }

    // The entity data given is merged over the new entity's own before it is placed.
    private static int summonWithData(CommandContext<CommandSourceStack> c) throws CommandSyntaxException {
        return summon(c.getSource(), entityType(c), getVec3(c, "pos"), (CompoundTag) c.getArgument("nbt", Tag.class));
    }

    /**
     * Passengers in the data are not spawned, and a mob given no data is not finalized for
     * spawning, as the game does to pick its equipment and variants.
     */
    private static int summon(CommandSourceStack source, EntityType<?> type, Vec3 pos, CompoundTag data) {
        Entity entity = type.canSummon() ? type.create(source.getLevel()) : null;
        if (entity != null && data != null) entity.load(entity.saveWithoutId(new CompoundTag()).merge(data));
        if (entity != null) entity.setPos(pos.x, pos.y, pos.z);
        if (entity == null || !source.getLevel().addFreshEntity(entity)) return say(source, false, "Unable to summon entity");
        return say(source, true, "Summoned new " + name(entity));
    }

    @SuppressWarnings("unchecked")
    private static int naturalSpawn(CommandSourceStack source, EntityType<?> type, BlockPos pos) {
        String where = " at " + pos.getX() + ", " + pos.getY() + ", " + pos.getZ();
        if (!(type.create(source.getLevel()) instanceof Mob)) return say(source, false, name(type) + " cannot spawn naturally (not a mob)");
        Mob mob = source.getLevel().trySpawnNaturally((EntityType<? extends Mob>) type, pos);
        return say(source, mob != null, mob == null ? "Natural spawn of " + name(type) + where + " was refused" : "Naturally spawned " + name(mob) + where);
    }

    private static int teleport(CommandContext<CommandSourceStack> c, boolean rotated) throws CommandSyntaxException {
        ServerPlayer entity = c.getSource().getPlayerOrException();
        Vec3 pos = getVec3(c, "location");
        // Under /execute in <dimension>, to that dimension.
        ServerLevel level = c.getInput().startsWith("execute") ? c.getSource().getServer().getLevel(ResourceKey.create(Registries.DIMENSION, getId(c, "dimension"))) : entity.serverLevel();
        if (level == null) throw ERROR_UNKNOWN_ELEMENT.create(getId(c, "dimension"), "minecraft:dimension");
        entity.teleportTo(level, pos.x, pos.y, pos.z, rotated ? (float) getDouble(c, "yaw") : entity.getYRot(),
                rotated ? (float) getDouble(c, "pitch") : entity.getXRot());
        return say(c.getSource(), true, "Teleported " + name(entity) + " to " + String.format(Locale.ROOT, "%f, %f, %f", pos.x, pos.y, pos.z));
    }

    private static int kill(CommandSourceStack source, Collection<? extends Entity> targets) {
        for (Entity entity : targets) entity.kill();
        say(source, true, targets.size() == 1 ? "Killed " + name(targets.iterator().next()) : "Killed " + targets.size() + " entities");
        return targets.size();
    }

    private static int setBlock(CommandSourceStack source, BlockPos pos, BlockState block) {
        if (!source.getLevel().setBlock(pos, block, Block.UPDATE_ALL)) return say(source, false, "Could not set the block");
        return say(source, true, "Changed the block at " + pos.getX() + ", " + pos.getY() + ", " + pos.getZ());
    }

    private static int fill(CommandContext<CommandSourceStack> c, BlockState block) {
        int count = 0;
        // Fills any volume in replace mode only, where the game refuses a region above its block
        // limit and offers destroy, hollow, keep and outline.
        for (BlockPos pos : BlockPos.betweenClosed(getBlockPos(c, "from"), getBlockPos(c, "to")))
            if (c.getSource().getLevel().setBlock(pos, block, Block.UPDATE_ALL)) count++;
        return say(c.getSource(), count > 0, count > 0 ? "Successfully filled " + count + " block(s)" : "No blocks were filled");
    }

    // Vanilla's block predicate: the block, and only the properties it names.
    private static int testBlock(CommandContext<CommandSourceStack> c) throws CommandSyntaxException {
        BlockState state = c.getSource().getLevel().getBlockState(getBlockPos(c, "pos"));
        // Tags and block entity data are not accepted, and each name=value pair is matched as text
        // against the state's printed properties.
        String text = c.getArgument("block", String.class), have = state.toString();
        String props = "," + (have.contains("[") ? have.substring(have.indexOf('[') + 1, have.length() - 1) : "") + ",";
        boolean pass = state.is(block(c).getBlock()) && (!text.contains("[")
                || Arrays.stream(text.substring(text.indexOf('[') + 1, text.length() - 1).split(",")).allMatch(pair -> props.contains("," + pair.strip() + ",")));
        return say(c.getSource(), pass, pass ? "Test passed" : "Test failed");
    }

    private static int fillBiome(CommandContext<CommandSourceStack> c) throws CommandSyntaxException {
        ResourceLocation biome = getId(c, "biome");
        if (!Level.BIOMES.containsKey(biome)) throw ERROR_UNKNOWN_ELEMENT.create(biome, "minecraft:worldgen/biome");
        BlockPos from = getBlockPos(c, "from"), to = getBlockPos(c, "to");
        int count = c.getSource().getLevel().fillBiome(from, to, biome);
        return say(c.getSource(), true, count + " biome entries set between " + from.getX() + ", " + from.getY() + ", " + from.getZ()
                + " and " + to.getX() + ", " + to.getY() + ", " + to.getZ());
    }

    private static int give(CommandContext<CommandSourceStack> c, boolean named, int count) throws CommandSyntaxException {
        Collection<ServerPlayer> targets = named ? getPlayers(c, "targets") : List.of(c.getSource().getPlayerOrException());
        ItemStack sample = item(c);
        for (ServerPlayer player : targets) {
            // The count has no upper bound, where the game refuses more than a hundred full
            // stacks.
            for (int left = count; left > 0; left -= sample.getMaxStackSize()) {
                ItemStack stack = sample.copyWithCount(Math.min(sample.getMaxStackSize(), left));
                if (!player.getInventory().add(stack) && !stack.isEmpty()) player.drop(stack, false);
            }
        }
        say(c.getSource(), true, "Gave " + count + " " + name(sample) + " to " + (targets.size() == 1 ? name(targets.iterator().next()) : targets.size() + " players"));
        return targets.size();
    }

    /**
     * Lacks the game's at and by forms, and reports an invulnerable target as a message instead of
     * failing the command.
     */
    private static int damage(CommandContext<CommandSourceStack> c, boolean typed) throws CommandSyntaxException {
        Registry<DamageType> types = BuiltInRegistries.registryOf(Registries.DAMAGE_TYPE);
        DamageSource source = new DamageSource(typed ? holder(c, "damageType", types) : types.getHolderOrThrow(DamageTypes.GENERIC));
        for (Entity target : getEntities(c, "target")) {
            boolean hurt = target.hurt(source, (float) getDouble(c, "amount"));
            say(c.getSource(), hurt, hurt ? "Applied " + getDouble(c, "amount") + " damage to " + name(target) : "Target is invulnerable to the given damage type");
        }
        return 1;
    }

    private static int attribute(CommandContext<CommandSourceStack> c, boolean set) throws CommandSyntaxException {
        var attribute = holder(c, "attribute", BuiltInRegistries.ATTRIBUTE);
        for (Entity target : getEntities(c, "target")) {
            // Non-living targets are skipped silently and several targets are accepted, where the
            // game takes one target and fails on a non-living one.
            if (!(target instanceof LivingEntity living)) continue;
            if (set) living.getAttribute(attribute).setBaseValue(getDouble(c, "value"));
            say(c.getSource(), true, (set ? "Set base value for attribute " : "Value of attribute ") + getId(c, "attribute") + " for entity "
                    + name(target) + (set ? " to " : " is ") + living.getAttributeValue(attribute));
        }
        return 1;
    }

    private static int modifier(CommandContext<CommandSourceStack> c) throws CommandSyntaxException {
        var attribute = holder(c, "attribute", BuiltInRegistries.ATTRIBUTE);
        ResourceLocation id = getId(c, "id");
        for (Entity target : getEntities(c, "target")) {
            var modifier = target instanceof LivingEntity living && living.getAttribute(attribute) != null ? living.getAttribute(attribute).getModifier(id) : null;
            say(c.getSource(), modifier != null, modifier == null ? "There is no modifier " + id + " on attribute " + getId(c, "attribute") + " for entity " + name(target)
                    : "Value of modifier " + id + " on attribute " + getId(c, "attribute") + " for entity " + name(target) + " is " + modifier.amount());
        }
        return 1;
    }

    // Every stack of the item (or all stacks) from the players' inventories, armor and off hand.
    private static int clear(CommandContext<CommandSourceStack> c, Collection<ServerPlayer> targets, net.minecraft.world.item.Item item) {
        int removed = 0;
        for (ServerPlayer player : targets) {
            var inventory = player.getInventory();
            for (int slot = 0; slot < inventory.getContainerSize(); slot++) {
                ItemStack stack = inventory.getItem(slot);
                if (stack.isEmpty() || item != null && !stack.is(item)) continue;
                removed += stack.getCount();
                inventory.setItem(slot, ItemStack.EMPTY);
            }
        }
        String who = targets.size() == 1 ? "player " + name(targets.iterator().next()) : targets.size() + " players";
        return say(c.getSource(), removed > 0, removed > 0 ? "Removed " + removed + " item(s) from " + who : "No items were found on " + who);
    }

    private static int effect(CommandContext<CommandSourceStack> c, int seconds, int amplifier) throws CommandSyntaxException {
        var effect = holder(c, "effect", BuiltInRegistries.MOB_EFFECT);
        int applied = 0;
        for (Entity target : getEntities(c, "targets"))
            if (target instanceof LivingEntity living && living.addEffect(new MobEffectInstance(effect, seconds * 20, amplifier), c.getSource().getEntity())) applied++;
        return say(c.getSource(), applied > 0, applied > 0 ? "Applied effect " + getId(c, "effect") + " to " + applied + " target(s)"
                : "Unable to apply this effect (target is either immune to effects, or has something stronger)");
    }

    private static int curios(CommandContext<CommandSourceStack> c, boolean replace) throws CommandSyntaxException {
        for (ServerPlayer player : getPlayers(c, "player")) {
            var inventory = CuriosApi.getCuriosInventory(player);
            if (!replace) inventory.ifPresent(curios -> curios.saveInventory(true));
            IDynamicStackHandler stacks = inventory.flatMap(curios -> curios.getStacksHandler(replace ? getId(c, "slot").getPath() : ""))
                    .map(ICurioStacksHandler::getStacks).orElse(null);
            boolean ok = !replace || stacks != null && getInteger(c, "index") < stacks.getSlots();
            if (replace && ok) stacks.setStackInSlot(getInteger(c, "index"), item(c));
            say(c.getSource(), ok, (ok ? replace ? "Replaced the curio of " : "Cleared all curios slots for " : "No such curio slot for ") + name(player));
        }
        return 1;
    }

    // The stand-in's items and blocks have no use of their own: only the event acts.
    private static int use(CommandContext<CommandSourceStack> c) throws CommandSyntaxException {
        ServerPlayer player = c.getSource().getPlayerOrException();
        BlockPos pos = getBlockPos(c, "pos");
        var event = NeoForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickBlock(player, InteractionHand.MAIN_HAND, pos,
                new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false)));
        return say(c.getSource(), event.isCanceled(), "Used " + name(player.getMainHandItem()) + ": " + (event.isCanceled() ? event.getCancellationResult() : "nothing happened"));
    }

    // A left click on each target: the player's melee attack with the main-hand item.
    private static int attack(CommandContext<CommandSourceStack> c) throws CommandSyntaxException {
        for (Entity target : getEntities(c, "target")) {
            c.getSource().getPlayerOrException().attack(target);
            say(c.getSource(), true, "Attacked " + name(target) + (target instanceof LivingEntity l ? ", health " + l.getHealth() : ""));
        }
        return 1;
    }

    // The entity's saved data, with SelectedItem for players; a path names one top-level key.
    private static int data(CommandContext<CommandSourceStack> c, String path) throws CommandSyntaxException {
        // Takes only the first selected entity, where the game requires its selector to match
        // exactly one.
        Entity target = getEntities(c, "target").iterator().next();
        CompoundTag tag = target.saveWithoutId(new CompoundTag());
        if (target instanceof Player p && !p.getMainHandItem().isEmpty()) tag.put("SelectedItem", p.getMainHandItem().save(p.registryAccess()));
        Tag found = path == null ? tag : tag.get(path);
        return say(c.getSource(), found != null, found == null ? "Found no elements matching " + path : name(target) + " has the following entity data: " + found);
    }

    // Slots: weapon.mainhand, weapon.offhand, armor.<head|chest|legs|feet|body>, container.<n>.
    private static int modify(CommandContext<CommandSourceStack> c) throws CommandSyntaxException {
        CompoundTag modifier = (CompoundTag) c.getArgument("modifier", Tag.class);
        String slot = c.getArgument("slot", String.class), part = slot.substring(slot.indexOf('.') + 1);
        if (!modifier.getString("function").replace("minecraft:", "").equals("set_components"))
            return say(c.getSource(), false, "Unknown item modifier " + modifier.getString("function"));
        int changed = 0;
        for (Entity target : getEntities(c, "targets")) {
            ItemStack stack = ItemStack.EMPTY;
            if (slot.startsWith("container.") && target instanceof Player p) stack = p.getInventory().getItem(Integer.parseInt(part));
            else if (target instanceof LivingEntity l) for (EquipmentSlot s : EquipmentSlot.values()) if (s.getName().equals(part)) stack = l.getItemBySlot(s);
            if (stack.isEmpty()) continue;
            CompoundTag components = modifier.getCompound("components");
            for (String key : components.getAllKeys()) setComponent(stack, BuiltInRegistries.DATA_COMPONENT_TYPE.get(ResourceLocation.parse(key)), components.get(key));
            changed++;
        }
        return say(c.getSource(), changed > 0, changed > 0 ? "Modified " + changed + " item(s) in " + slot : "No targets accepted item modifier in " + slot);
    }

    private static int listEntities(CommandSourceStack source, int radius) {
        List<Entity> found = new ArrayList<>();
        for (Entity entity : source.getLevel().getAllEntities()) if (entity.position().distanceTo(source.getPosition()) <= radius) found.add(entity);
        found.sort(Comparator.comparingDouble(entity -> entity.position().distanceTo(source.getPosition())));
        for (Entity e : found) say(source, true, BuiltInRegistries.ENTITY_TYPE.getKey(e.getType()) + " #" + e.getId() + " at " + e.position()
                + (e instanceof LivingEntity l ? " health " + l.getHealth() + "/" + l.getMaxHealth() + (l.swinging ? " swinging " + l.swingingArm : "") : "")
                // A living entity's box, when it is not its type's.
                + (e instanceof LivingEntity && (e.getBbWidth() != e.getType().getWidth() || e.getBbHeight() != e.getType().getHeight())
                        ? " size " + e.getBbWidth() + "x" + e.getBbHeight() + " eyes " + e.getEyeHeight() : ""));
        return found.size();
    }

    private static int energy(CommandContext<CommandSourceStack> c, boolean set) throws CommandSyntaxException {
        ServerPlayer player = c.getSource().getPlayerOrException();
        IExistence e = TensuraStorages.getExistenceFrom(player);
        if (set) e.setMagicule(getDouble(c, "magicule"));
        if (set) e.setAura(getDouble(c, "aura"));
        return say(c.getSource(), true, String.format(Locale.ROOT, "Magicule %s/%s, aura %s/%s, spiritual health %s/%s", e.getMagicule(),
                player.getAttributeValue(TensuraAttributes.MAX_MAGICULE), e.getAura(), player.getAttributeValue(TensuraAttributes.MAX_AURA),
                e.getSpiritualHealth(), player.getAttributeValue(TensuraAttributes.MAX_SPIRITUAL_HEALTH)));
    }

    // A press goes to the skill's key, else to a free one.
    private static int skill(CommandContext<CommandSourceStack> c, String action, int n) throws CommandSyntaxException {
        ServerPlayer player = c.getSource().getPlayerOrException();
        ManasSkill skill = holder(c, "skill", SkillAPI.getSkillRegistry()).value();
        ResourceLocation id = skill.getRegistryName();
        SkillStorage storage = SkillAPI.getSkillsFrom(player);
        ManasSkillInstance instance = storage.getSkill(skill).orElse(null);
        TickingSkill held = storage.getHeldSkills().stream().filter(h -> h.getSkill() == skill).findFirst().orElse(null);
        Map<Integer, ResourceLocation> slots = storage.getSlots();
        int key = slots.keySet().stream().filter(k -> slots.get(k).equals(id)).findFirst().orElse(slots.keySet().stream().reduce(-1, Math::max) + 1);
        if (instance == null && !action.equals("grant") || held == null && action.matches("hold|release"))
            return say(c.getSource(), false, id + " is not " + (instance == null ? "learned" : "held"));
        boolean ok = switch (action) {
            case "grant" -> storage.learnSkill(skill);
            case "forget" -> storage.forgetSkill(skill);
            case "toggle" -> storage.handleSkillToggle(instance);
            case "press" -> storage.startHoldSkill(instance, key, n);
            case "release" -> storage.handleSkillRelease(instance, held.getKeyNumber(), held.getMode());
            default -> {
                if (action.equals("slot")) storage.setSlot(n, skill);
                for (int i = 0; i < n && !action.equals("slot"); i++) {
                    if (action.equals("mastery")) instance.addMasteryPoint(player);
                    else c.getSource().getServer().tickServer();
                }
                yield true;
            }
        };
        say(c.getSource(), ok, id + ": " + action + (ok ? "" : " refused") + (action.equals("press") ? " on key " + key : "")
                + (held != null ? ", held " + held.getDuration() + " ticks" : ""));
        return listSkills(c.getSource());
    }

    private static int listSkills(CommandSourceStack source) throws CommandSyntaxException {
        SkillStorage storage = SkillAPI.getSkillsFrom(source.getPlayerOrException());
        for (ManasSkillInstance i : storage.getLearnedSkills()) say(source, true, i.getSkillId() + ": mastery " + i.getMastery() + "/"
                + i.getSkill().getMaxMastery() + ", toggled " + i.isToggled() + ", cooldowns " + IntStream.range(0, Math.max(1, i.getSkill()
                .getModes(i))).map(i::getCoolDown).boxed().toList() + ", tag " + i.getTag());
        return say(source, true, "Keys " + storage.getSlots() + ", held " + storage.getHeldSkills().stream()
                .map(h -> h.getSkill().getRegistryName() + " mode " + h.getMode() + " for " + h.getDuration() + " ticks").toList());
    }

    // id[ns:type=SNBT,...], each value decoded by the component's codec.
    private static ItemStack item(CommandContext<CommandSourceStack> c) throws CommandSyntaxException {
        StringReader reader = new StringReader(c.getArgument("item", String.class));
        while (reader.canRead() && reader.peek() != '[') reader.skip();
        String name = reader.getString().substring(0, reader.getCursor());
        ResourceLocation id = ResourceLocation.tryParse(name);
        if (id == null || !BuiltInRegistries.ITEM.containsKey(id)) throw ERROR_UNKNOWN_ITEM.create(name);
        ItemStack stack = new ItemStack(BuiltInRegistries.ITEM.get(id));
        while (reader.canRead() && reader.read() != ']') {
            int start = reader.getCursor();
            while (reader.canRead() && reader.peek() != '=') reader.skip();
            String key = reader.getString().substring(start, reader.getCursor());
            // Component removal with ! is not read, and any failure in a key or its value, a
            // malformed value included, is reported as an unknown component type.
            try {
                reader.skip();
                setComponent(stack, BuiltInRegistries.DATA_COMPONENT_TYPE.get(ResourceLocation.parse(key)), new TagParser(reader).readValue());
            } catch (RuntimeException e) {
                throw ERROR_UNKNOWN_ELEMENT.create(key, "minecraft:data_component_type");
            }
        }
        return stack;
    }

    private static <T> void setComponent(ItemStack stack, DataComponentType<T> type, Tag value) {
        stack.set(type, type.codec().decode(value));
    }

    private static <T> Holder<T> holder(CommandContext<CommandSourceStack> c, String argument, Registry<T> registry) throws CommandSyntaxException {
        ResourceLocation id = getId(c, argument);
        if (!registry.containsKey(id)) throw ERROR_UNKNOWN_ELEMENT.create(id, registry.key().location());
        return registry.wrapAsHolder(registry.get(id));
    }

    private static EntityType<?> entityType(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        return holder(context, "entity", BuiltInRegistries.ENTITY_TYPE).value();
    }

    // Vanilla's block state argument, id[property=value,...].
    private static BlockState block(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        String text = context.getArgument("block", String.class);
        BlockState state = ServerLevel.parseState(text);
        if (state == null) throw ERROR_UNKNOWN_BLOCK.create(text.split("\\[")[0]);
        return state;
    }

    private static String name(Entity entity) {
        return readable(entity.getDisplayName(), BuiltInRegistries.ENTITY_TYPE.getKey(entity.getType()));
    }

    private static String name(EntityType<?> type) {
        return readable(Component.translatable(type.getDescriptionId()), BuiltInRegistries.ENTITY_TYPE.getKey(type));
    }

    private static String name(ItemStack stack) {
        return "[" + readable(stack.getHoverName(), BuiltInRegistries.ITEM.getKey(stack.getItem())) + "]";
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
