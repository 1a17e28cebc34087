// Stand-in for Minecraft's FluidState: the fluid in a block (a source, flowing lava or nothing).
package net.minecraft.world.level.material;

public final class FluidState {
    public static final FluidState EMPTY = new FluidState(false);
    public static final FluidState WATER = new FluidState(true);
    public static final FluidState LAVA = new FluidState(true);
    public static final FluidState FLOWING_LAVA = new FluidState(false);

    private final boolean source;

    private FluidState(boolean source) { this.source = source; }

    public boolean isEmpty() { return this == EMPTY; }
    public boolean isSource() { return source; }
}
