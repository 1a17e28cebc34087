// Stand-in for Minecraft's Camera: where the view sits and which fluid, if any, it is inside.
package net.minecraft.client;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FogType;
import net.minecraft.world.phys.Vec3;

public class Camera {
    private Level level;
    private Vec3 position = Vec3.ZERO;

    // Stand-in setup: the render pass places the camera at the viewer's eyes.
    public void setup(Level level, Vec3 position) {
        this.level = level;
        this.position = position;
    }

    public FogType getFluidInCamera() {
        if (level == null) return FogType.NONE;
        // Only water and lava blocks count here; Minecraft reads the fluid state, so waterlogged
        // blocks give WATER.
        BlockState state = level.getBlockState(BlockPos.containing(position));
        if (state.is(Blocks.WATER)) return FogType.WATER;
        if (state.is(Blocks.LAVA)) return FogType.LAVA;
        return state.is(Blocks.POWDER_SNOW) ? FogType.POWDER_SNOW : FogType.NONE;
    }
}
