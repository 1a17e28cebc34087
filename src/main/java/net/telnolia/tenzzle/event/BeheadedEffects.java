/*
 * Every server tick, each player with the Beheaded skill who is alive, visible and not spectating
 * gets a light block placed in the air block at eye level. On every other player tick, that player
 * also gets flame particles above the head.
 */
package net.telnolia.tenzzle.event;

import io.github.manasmods.manascore.skill.api.SkillAPI;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.Vec3;
import net.telnolia.tenzzle.registry.ModBlocks;
import net.telnolia.tenzzle.registry.skill.TemplateUniqueSkills;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.LevelTickEvent;

@EventBusSubscriber(modid = "tenzzle")
public final class BeheadedEffects {
    public static boolean isActive(Player player) {
        return player.isAlive() && !player.isSpectator() && !player.isInvisible()
                && SkillAPI.getSkillsFrom(player).getSkill(TemplateUniqueSkills.BEHEADED.get()).isPresent();
    }

    public static BlockPos lightPosition(Player player) {
        // Uses the block containing the eye position, not the feet, so the light follows the head.
        return BlockPos.containing(player.getEyePosition());
    }

    @SubscribeEvent
    public static void tick(LevelTickEvent.Post event) {
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        for (ServerPlayer player : level.players()) {
            if (!isActive(player)) continue;
            BlockPos position = lightPosition(player);
            // Only loaded, in-range air blocks are replaced, so solid blocks and fluids are never
            // overwritten.
            if (level.hasChunkAt(position) && !level.isOutsideBuildHeight(position) && level.getBlockState(position).isAir()) {
                var block = ModBlocks.BEHEADED_LIGHT.get();
                // The tick two game ticks later is scheduled only when the block was actually set.
                if (level.setBlock(position, block.defaultBlockState(), Block.UPDATE_ALL))
                    level.scheduleTick(position, block, 2);
            }
            if (player.tickCount % 2 == 0) {
                Vec3 head = player.getEyePosition();
                level.sendParticles(ParticleTypes.FLAME, head.x, head.y + 0.25, head.z,
                        3, 0.2, 0.18, 0.2, 0.012);
            }
        }
    }
}
