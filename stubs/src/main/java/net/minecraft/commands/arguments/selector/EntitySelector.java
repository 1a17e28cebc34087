// Stand-in for Minecraft's EntitySelector: @s, @p, @a, @e with an optional [type=[!]id] filter.
package net.minecraft.commands.arguments.selector;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.DynamicCommandExceptionType;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.arguments.ResourceLocationArgument;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

public class EntitySelector {
    public static final SimpleCommandExceptionType ERROR_MISSING_SELECTOR_TYPE = new SimpleCommandExceptionType(new LiteralMessage("Missing selector type"));
    public static final DynamicCommandExceptionType ERROR_UNKNOWN_SELECTOR_TYPE = new DynamicCommandExceptionType(
            type -> new LiteralMessage("Unknown selector type '" + type + "'"));
    public static final DynamicCommandExceptionType ERROR_UNKNOWN_OPTION = new DynamicCommandExceptionType(
            option -> new LiteralMessage("Unknown option '" + option + "'"));
    public static final SimpleCommandExceptionType ERROR_EXPECTED_SELECTOR = new SimpleCommandExceptionType(
            new LiteralMessage("Only selectors (@s, @p, @a, @e) are supported here"));

    private final char kind;
    private final ResourceLocation type;
    private final boolean typeInverse;

    private EntitySelector(char kind, ResourceLocation type, boolean typeInverse) {
        this.kind = kind;
        this.type = type;
        this.typeInverse = typeInverse;
    }

    public boolean includesEntities() {
        return kind == 'e' && (type == null || typeInverse || !type.equals(ResourceLocation.withDefaultNamespace("player")));
    }

    public static EntitySelector parse(StringReader reader) throws CommandSyntaxException {
        if (!reader.canRead() || reader.peek() != '@') throw ERROR_EXPECTED_SELECTOR.createWithContext(reader);
        reader.skip();
        if (!reader.canRead()) throw ERROR_MISSING_SELECTOR_TYPE.createWithContext(reader);
        int start = reader.getCursor();
        char kind = reader.read();
        // @r, which Minecraft supports as a random player, is missing from this list, so it fails
        // here as an unknown selector type.
        if ("spae".indexOf(kind) < 0) {
            reader.setCursor(start);
            throw ERROR_UNKNOWN_SELECTOR_TYPE.createWithContext(reader, "@" + kind);
        }
        ResourceLocation type = null;
        boolean inverse = false;
        if (reader.canRead() && reader.peek() == '[') {
            reader.skip();
            int optionStart = reader.getCursor();
            String option = reader.readUnquotedString();
            // Only a single type option is read, with no comma-separated list. Every other option
            // Minecraft accepts, such as limit, distance, tag or name, fails here as unknown.
            if (!option.equals("type")) {
                reader.setCursor(optionStart);
                throw ERROR_UNKNOWN_OPTION.createWithContext(reader, option);
            }
            reader.expect('=');
            inverse = reader.canRead() && reader.peek() == '!';
            if (inverse) reader.skip();
            type = new ResourceLocationArgument().parse(reader);
            reader.expect(']');
        }
        return new EntitySelector(kind, type, inverse);
    }

    public List<? extends Entity> findEntities(CommandSourceStack source) {
        List<Entity> found = new ArrayList<>();
        switch (kind) {
            case 's' -> {
                if (source.getEntity() != null) found.add(source.getEntity());
            }
            case 'e' -> {
                for (ServerLevel level : source.getServer().getAllLevels()) level.getAllEntities().forEach(found::add);
            }
            default -> found.addAll(source.getServer().getPlayerList().getPlayers());
        }
        // Every kind drops entities that are not alive, unlike Minecraft, where @a and @s also
        // match dead players.
        found.removeIf(entity -> !entity.isAlive() || type != null
                && type.equals(BuiltInRegistries.ENTITY_TYPE.getKey(entity.getType())) == typeInverse);
        if (kind == 'p' && !found.isEmpty()) {
            // The nearest player to the source, in the source's level.
            found.removeIf(entity -> entity.level() != source.getLevel());
            found.sort(Comparator.comparingDouble(entity -> entity.position().distanceToSqr(source.getPosition())));
            return found.isEmpty() ? found : found.subList(0, 1);
        }
        return found;
    }

    public List<ServerPlayer> findPlayers(CommandSourceStack source) {
        List<ServerPlayer> players = new ArrayList<>();
        for (Entity entity : findEntities(source)) if (entity instanceof ServerPlayer player) players.add(player);
        return players;
    }
}
