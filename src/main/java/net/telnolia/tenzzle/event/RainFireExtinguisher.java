/*
 * Puts out fire in a sphere. It scans the cube of blocks around the sphere, skips blocks that are
 * outside the radius or in unloaded chunks, and changes each block that
 * BeheadedRevival.isFireSource accepts in the way its kind calls for, with a small cloud puff.
 * Living entities in the same sphere then stop burning.
 */
package net.telnolia.tenzzle.event;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/** Puts out fire sources and burning entities within a sphere around a point. */
public final class RainFireExtinguisher {
    public static void extinguish(ServerLevel level, Vec3 center, double radius) {
        BlockPos min = BlockPos.containing(center.add(-radius, -radius, -radius));
        BlockPos max = BlockPos.containing(center.add(radius, radius, radius));
        for (BlockPos pos : BlockPos.betweenClosed(min, max)) {
            // Distance is measured to the block's centre: with radius 3, a block whose centre is
            // 3.2 away is skipped. The chunk check keeps the scan from touching unloaded areas.
            if (pos.distToCenterSqr(center) > radius * radius || !level.hasChunkAt(pos)) continue;
            BlockState state = level.getBlockState(pos);
            if (!BeheadedRevival.isFireSource(state)) continue;

            // Order matters. Blocks with a LIT property are turned off rather than removed. Lava
            // becomes obsidian when it is a source and cobblestone when flowing. Fire-tagged
            // blocks vanish, and any other fire source is broken with drops.
            if (state.hasProperty(BlockStateProperties.LIT)) {
                level.setBlock(pos, state.setValue(BlockStateProperties.LIT, false), Block.UPDATE_ALL);
            } else if (state.is(Blocks.LAVA)) {
                level.setBlock(pos, state.getFluidState().isSource() ? Blocks.OBSIDIAN.defaultBlockState()
                        : Blocks.COBBLESTONE.defaultBlockState(), Block.UPDATE_ALL);
            } else if (state.is(BlockTags.FIRE)) {
                level.removeBlock(pos, false);
            } else {
                level.destroyBlock(pos, true);
            }
            level.sendParticles(ParticleTypes.CLOUD, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5,
                    2, 0.1, 0.1, 0.1, 0.01);
        }

        // The inflated box is the cube around the sphere. The distance test below trims it to the
        // sphere, measured from the entity's position.
        for (LivingEntity entity : level.getEntitiesOfClass(LivingEntity.class, new AABB(center, center).inflate(radius))) {
            if (entity.position().distanceToSqr(center) <= radius * radius) entity.clearFire();
        }
    }
}
