// Stand-in for Minecraft's BlockBehaviour: block properties, the interned states of a block and
// the scheduled-tick hook.
package net.minecraft.world.level.block.state;

import com.mojang.serialization.MapCodec;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.properties.Property;

public abstract class BlockBehaviour {
    protected final Properties properties;
    final List<Property<?>> stateProperties;
    private final Map<Map<Property<?>, Comparable<?>>, BlockState> states = new HashMap<>();
    private final BlockState firstState;

    protected BlockBehaviour(Properties properties) {
        this.properties = properties;
        StateDefinition.Builder<Block, BlockState> builder = new StateDefinition.Builder<>();
        createBlockStateDefinition(builder);
        stateProperties = List.copyOf(builder.properties);
        Map<Property<?>, Comparable<?>> values = new LinkedHashMap<>();
        for (Property<?> p : stateProperties) values.put(p, p.getPossibleValues().iterator().next());
        firstState = intern(values);
    }

    // The state with the first value of every property, the default until a block registers another.
    protected final BlockState firstState() { return firstState; }

    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {}

    // One BlockState instance per value combination, so states compare by identity as in vanilla.
    synchronized BlockState intern(Map<Property<?>, Comparable<?>> values) {
        return states.computeIfAbsent(Map.copyOf(values), v -> new BlockState((Block) this, values));
    }

    protected void tick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {}

    protected static <B extends Block> MapCodec<B> simpleCodec(Function<Properties, B> factory) {
        return MapCodec.unit(() -> factory.apply(Properties.of()));
    }

    public static class Properties {
        boolean hasCollision = true, isAir;
        int lightEmission;
        // Top of the collision box: colliding blocks are boxes from the block's floor up.
        double height = 1;

        public static Properties of() { return new Properties(); }

        public static Properties ofFullCopy(BlockBehaviour block) {
            Properties p = new Properties(), o = block.properties;
            p.hasCollision = o.hasCollision;
            p.isAir = o.isAir;
            p.lightEmission = o.lightEmission;
            p.height = o.height;
            return p;
        }

        public Properties noCollission() { hasCollision = false; return this; }
        public Properties air() { isAir = true; return noCollission(); }
        /**
         * One level for every state, unlike vanilla's per-state function.
         */
        public Properties lightLevel(int level) { lightEmission = level; return this; }
        public Properties height(double top) { height = top; return this; }
    }
}
