// Stand-in for Minecraft's WorldCoordinates: three absolute or ~relative coordinates, read as the game reads them.
package net.minecraft.commands.arguments.coordinates;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.world.phys.Vec3;

public final class WorldCoordinates implements Coordinates {
    public static final SimpleCommandExceptionType ERROR_EXPECTED_DOUBLE = new SimpleCommandExceptionType(new LiteralMessage("Expected a coordinate"));
    public static final SimpleCommandExceptionType ERROR_EXPECTED_INT = new SimpleCommandExceptionType(new LiteralMessage("Expected a block position"));
    public static final SimpleCommandExceptionType ERROR_NOT_COMPLETE = new SimpleCommandExceptionType(new LiteralMessage("Incomplete (expected 3 coordinates)"));
    public static final SimpleCommandExceptionType ERROR_LOCAL = new SimpleCommandExceptionType(new LiteralMessage("Local coordinates (^) are not supported here"));

    private final double[] values;
    private final boolean[] relative;

    private WorldCoordinates(double[] values, boolean[] relative) {
        this.values = values;
        this.relative = relative;
    }

    @Override
    public Vec3 getPosition(CommandSourceStack source) {
        Vec3 origin = source.getPosition();
        return new Vec3(values[0] + (relative[0] ? origin.x : 0), values[1] + (relative[1] ? origin.y : 0),
                values[2] + (relative[2] ? origin.z : 0));
    }

    // Block positions take whole numbers unless relative; positions centre a whole absolute x/z on the block (+0.5).
    static WorldCoordinates parse(StringReader reader, boolean blockPos) throws CommandSyntaxException {
        int start = reader.getCursor();
        double[] values = new double[3];
        boolean[] relative = new boolean[3];
        for (int axis = 0; axis < 3; axis++) {
            if (axis > 0) {
                if (!reader.canRead() || reader.peek() != ' ') {
                    reader.setCursor(start);
                    throw ERROR_NOT_COMPLETE.createWithContext(reader);
                }
                reader.skip();
            }
            // Any ^ axis throws ERROR_LOCAL here. Minecraft instead reads ^ ^ ^ as local
            // coordinates and rejects only a mix of ^ with absolute or ~ forms.
            if (reader.canRead() && reader.peek() == '^') throw ERROR_LOCAL.createWithContext(reader);
            if (!reader.canRead()) throw (blockPos ? ERROR_EXPECTED_INT : ERROR_EXPECTED_DOUBLE).createWithContext(reader);
            relative[axis] = reader.peek() == '~';
            if (relative[axis]) reader.skip();
            int numberStart = reader.getCursor();
            if (reader.canRead() && reader.peek() != ' ') {
                values[axis] = blockPos && !relative[axis] ? reader.readInt() : reader.readDouble();
            }
            boolean whole = !reader.getString().substring(numberStart, reader.getCursor()).contains(".");
            if (!blockPos && !relative[axis] && axis != 1 && whole) values[axis] += 0.5;
        }
        return new WorldCoordinates(values, relative);
    }
}
