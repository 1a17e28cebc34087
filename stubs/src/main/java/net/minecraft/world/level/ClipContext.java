// Stand-in for Minecraft's ClipContext: a ray from one point to another and what it stops at.
package net.minecraft.world.level;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LightBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.Vec3;

public class ClipContext {
    private final Vec3 from, to;
    private final Block block;
    private final Fluid fluid;

    /**
     * The entity is ignored here; vanilla builds a collision context from it.
     */
    public ClipContext(Vec3 from, Vec3 to, Block block, Fluid fluid, Entity entity) {
        this.from = from;
        this.to = to;
        this.block = block;
        this.fluid = fluid;
    }

    public Vec3 getFrom() { return from; }
    public Vec3 getTo() { return to; }

    // Whether the ray stops at this state: solid blocks for COLLIDER/VISUAL, any non-air block for
    // OUTLINE, plus fluids as the fluid mode asks.
    boolean stopsAt(BlockState state) {
        boolean solid = state.blocksMotion() || block == Block.OUTLINE && !state.isAir() && !(state.getBlock() instanceof LightBlock)
                && !state.is(Blocks.WATER) && !state.is(Blocks.LAVA);
        FluidState f = state.getFluidState();
        return solid || !f.isEmpty() && (fluid == Fluid.ANY || fluid == Fluid.SOURCE_ONLY && f.isSource() || fluid == Fluid.WATER && f == FluidState.WATER);
    }

    public enum Block { COLLIDER, OUTLINE, VISUAL, FALLBACK }

    public enum Fluid { NONE, SOURCE_ONLY, ANY, WATER }
}
