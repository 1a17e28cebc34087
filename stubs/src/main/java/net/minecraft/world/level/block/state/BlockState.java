// Stand-in for Minecraft's BlockState: a block plus its property values (interned per block).
package net.minecraft.world.level.block.state;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Collectors;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.tags.TagLoader;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.FluidState;

public class BlockState {
    private final Block block;
    private final Map<Property<?>, Comparable<?>> values;

    BlockState(Block block, Map<Property<?>, Comparable<?>> values) {
        this.block = block;
        this.values = Map.copyOf(values);
    }

    public Block getBlock() { return block; }
    public boolean is(Block other) { return block == other; }
    public boolean is(TagKey<Block> tag) { return TagLoader.contains(tag, BuiltInRegistries.BLOCK.getKey(block)); }
    public boolean isAir() { return block.properties.isAir; }

    // Whether entities collide with this block; the stand-in's colliding blocks are boxes from the floor up to collisionTop.
    public boolean blocksMotion() { return block.properties.hasCollision; }
    public double collisionTop() { return blocksMotion() ? block.properties.height : 0; }

    /**
     * Sturdiness comes from collision height alone: any colliding block is sturdy underneath, and
     * on other faces only when full height. Minecraft tests the block's support shape instead.
     */
    public boolean isFaceSturdy(BlockGetter level, BlockPos pos, Direction face) { return blocksMotion() && (face == Direction.DOWN || collisionTop() == 1); }

    public FluidState getFluidState() {
        if (block == Blocks.WATER) return FluidState.WATER;
        // Any lava level above 0 gives flowing lava. Water has no level property here, so every
        // water state is a source; Minecraft's water block carries level 0 to 15.
        if (block == Blocks.LAVA) return getValue(BlockStateProperties.LEVEL) == 0 ? FluidState.LAVA : FluidState.FLOWING_LAVA;
        return hasProperty(BlockStateProperties.WATERLOGGED) && getValue(BlockStateProperties.WATERLOGGED) ? FluidState.WATER : FluidState.EMPTY;
    }

    public Collection<Property<?>> getProperties() { return ((BlockBehaviour) block).stateProperties; }
    public boolean hasProperty(Property<?> property) { return values.containsKey(property); }

    @SuppressWarnings("unchecked")
    public <T extends Comparable<T>> T getValue(Property<T> property) {
        Comparable<?> v = values.get(property);
        if (v == null) throw new IllegalArgumentException("Cannot get property " + property + " as it does not exist in " + this);
        return (T) v;
    }

    public <T extends Comparable<T>, V extends T> BlockState setValue(Property<T> property, V value) {
        if (!values.containsKey(property)) throw new IllegalArgumentException("Cannot set property " + property + " as it does not exist in " + this);
        if (!property.getPossibleValues().contains(value)) throw new IllegalArgumentException("Cannot set property " + property + " to " + value);
        Map<Property<?>, Comparable<?>> changed = new LinkedHashMap<>(values);
        changed.put(property, value);
        return ((BlockBehaviour) block).intern(changed);
    }

    public void tick(ServerLevel level, BlockPos pos, RandomSource random) { block.tick(this, level, pos, random); }

    /**
     * Gives "minecraft:stone" or "minecraft:lava[level=0]", while Minecraft's form wraps the block
     * as "Block{minecraft:stone}" before the bracketed values.
     */
    @Override public String toString() {
        String id = String.valueOf(BuiltInRegistries.BLOCK.getKey(block));
        if (values.isEmpty()) return id;
        return ((BlockBehaviour) block).stateProperties.stream().map(p -> p.getName() + "=" + values.get(p)).collect(Collectors.joining(",", id + "[", "]"));
    }
}
