/*
 * Turns a fatal hit on a player who has the Beheaded skill into a revival beside a nearby fire
 * block. The death handler finds the closest usable fire source, moves the player to a standing
 * spot next to it, and refills health, magicule and aura. It then writes the game time into the
 * skill's tag. That stamp, read back by age(), opens a window of DURATION ticks. During the window
 * damage is cancelled, any further death only refills the player, and the level tick clears fire
 * and fall distance, draws flame effects and restores the player once more at the end.
 */
package net.telnolia.tenzzle.event;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.storage.TensuraStorages;
import io.github.manasmods.tensura.storage.ep.IExistence;
import io.github.manasmods.tensura.util.EnergyHelper;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.TagKey;
import net.minecraft.util.Mth;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.LevelChunkSection;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.telnolia.tenzzle.registry.skill.TemplateUniqueSkills;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.tick.LevelTickEvent;

@EventBusSubscriber(modid = "tenzzle")
public final class BeheadedRevival {
    /**
     * Block distance, always compared in squared form (96² = 9216) against squared distances to
     * block centres.
     */
    public static final int RADIUS = 96;
    /**
     * Fire within this distance (225 squared) skips the view-cone and line-of-sight checks in
     * canReviveAt.
     */
    public static final int NEAR_RADIUS = 15;
    /**
     * Length of the rebirth window in game ticks.
     */
    public static final int DURATION = 60;
    /**
     * Skill-tag key holding the game time the rebirth began; it is left in the tag afterwards, and
     * age() simply returns -1 once the window has passed.
     */
    private static final String START = "BeheadedRebirthStart";
    private static final TagKey<Block> SOURCES = TagKey.create(Registries.BLOCK,
            ResourceLocation.fromNamespaceAndPath("tenzzle", "beheaded_fire_sources"));

    /**
     * Tagged blocks with a LIT property count only while lit; tagged blocks without that property
     * always count.
     */
    public static boolean isFireSource(final BlockState state) {
        return state.is(SOURCES) && (!state.hasProperty(BlockStateProperties.LIT) || state.getValue(BlockStateProperties.LIT));
    }

    /**
     * Returns the ticks since the stamp, 0 to DURATION - 1, or -1 when there is no skill, tag or
     * stamp. For example, a stamp of 1000 at time 1059 gives 59, at 1060 gives -1, and a stamp
     * later than the current time also gives -1.
     */
    public static int age(final Player player) {
        final Optional<ManasSkillInstance> skill = SkillAPI.getSkillsFrom(player).getSkill(TemplateUniqueSkills.BEHEADED.get());
        if (skill.isEmpty() || skill.get().getTag() == null || !skill.get().getTag().contains(START)) return -1;
        final long elapsed = player.level().getGameTime() - skill.get().getTag().getLong(START);
        return elapsed >= 0 && elapsed < DURATION ? (int) elapsed : -1;
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void protectRebirth(final LivingIncomingDamageEvent event) {
        // Highest priority, so the damage is cancelled before lower-priority handlers see it.
        if (event.getEntity() instanceof final ServerPlayer player && age(player) >= 0) event.setCanceled(true);
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void preventDeath(final LivingDeathEvent event) {
        if (!(event.getEntity() instanceof final ServerPlayer player) || player.isSpectator()) return;
        final Optional<ManasSkillInstance> skill = SkillAPI.getSkillsFrom(player).getSkill(TemplateUniqueSkills.BEHEADED.get());
        if (skill.isEmpty()) return;
        // A second death inside the window only refills and cancels, with no new teleport and no
        // new stamp, so the window is not extended.
        if (age(player) >= 0) {
            restore(player);
            event.setCanceled(true);
            return;
        }
        final BlockPos fire = findFire(player);
        // With no usable fire source the death goes ahead unchanged.
        if (fire == null) return;
        event.setCanceled(true);
        final Vec3 destination = destination(player, fire);
        // The player is dismounted before the teleport. Velocity, fall distance and burning are
        // then reset so none of them carry over to the new spot.
        player.stopRiding();
        player.teleportTo(destination.x, destination.y, destination.z);
        player.setDeltaMovement(Vec3.ZERO);
        player.fallDistance = 0;
        player.clearFire();
        restore(player);
        // Stamping the time starts the window; both the instance and the player's skill storage
        // are flagged as changed.
        skill.get().getOrCreateTag().putLong(START, player.level().getGameTime());
        skill.get().markDirty();
        SkillAPI.getSkillsFrom(player).markDirty();
        // Short invisibility (48 ticks) and longer fire resistance (160 ticks), with ambient and
        // particle flags off.
        player.addEffect(new MobEffectInstance(MobEffects.INVISIBILITY, 48, 0, false, false));
        player.addEffect(new MobEffectInstance(MobEffects.FIRE_RESISTANCE, 160, 0, false, false));
        player.serverLevel().playSound(null, player.blockPosition(), SoundEvents.TOTEM_USE, SoundSource.PLAYERS, 1.3F, 0.65F);
    }

    /**
     * Sets health, magicule and aura to their current maxima; used at revival, on deaths within
     * the window, and at the window's last tick.
     */
    public static void restore(final ServerPlayer player) {
        player.setHealth(player.getMaxHealth());
        final IExistence energy = TensuraStorages.getExistenceFrom(player);
        energy.setMagicule(EnergyHelper.getMaxMagicule(player));
        energy.setAura(EnergyHelper.getMaxAura(player));
        energy.markDirty();
    }

    // Nearest fire source in loaded chunks within RADIUS that the player can revive at; chunks are scanned closest first.
    public static BlockPos findFire(final ServerPlayer player) {
        final ServerLevel level = player.serverLevel();
        final Vec3 origin = player.position();
        BlockPos nearest = null;
        // Starts just above RADIUS² so any in-range block can win. It then shrinks to each
        // accepted candidate's squared distance, so later candidates must be strictly closer and
        // ties keep the first one found.
        double best = RADIUS * RADIUS + 1;
        // Floor then shift by 4 gives the chunk index, also for negatives: x = 100.3 gives
        // floor(4.3) >> 4 = 0, and -5.5 floors to -6, which gives chunk -1.
        final int minX = (int) Math.floor(origin.x - RADIUS) >> 4;
        final int maxX = (int) Math.floor(origin.x + RADIUS) >> 4;
        final int minZ = (int) Math.floor(origin.z - RADIUS) >> 4;
        final int maxZ = (int) Math.floor(origin.z + RADIUS) >> 4;
        final ArrayList<ChunkPos> chunks = new ArrayList<>();
        for (int chunkX = minX; chunkX <= maxX; chunkX++) for (int chunkZ = minZ; chunkZ <= maxZ; chunkZ++) chunks.add(new ChunkPos(chunkX, chunkZ));
        // Sorting by the nearest column of each chunk lets farther chunks be skipped by the
        // minimum >= best test once a close fire is found.
        chunks.sort(Comparator.comparingDouble(pos -> chunkDistance(pos, origin)));
        for (final ChunkPos chunkPos : chunks) {
            final double minimum = chunkDistance(chunkPos, origin);
            if (minimum > RADIUS * RADIUS || minimum >= best) continue;
            final int cx = chunkPos.x;
            final int cz = chunkPos.z;
            // getChunkNow yields only chunks already loaded and null otherwise, so the scan never
            // loads terrain.
            final LevelChunk chunk = level.getChunkSource().getChunkNow(cx, cz);
            if (chunk == null) continue;
            final LevelChunkSection[] sections = chunk.getSections();
            for (int i = 0; i < sections.length; i++) {
                final LevelChunkSection section = sections[i];
                // The palette check skips whole 16³ sections that cannot hold a source.
                if (!section.maybeHas(BeheadedRevival::isFireSource)) continue;
                // Section index to world y; with a minimum build height of -64, section 5 starts
                // at 16.
                final int baseY = level.getMinBuildHeight() + i * 16;
                for (int x = 0; x < 16; x++) for (int z = 0; z < 16; z++) {
                    final double dx = cx * 16 + x + 0.5 - origin.x;
                    final double dz = cz * 16 + z + 0.5 - origin.z;
                    final double horizontal = dx * dx + dz * dz;
                    // Vertical distance can only add to the horizontal part, so a column already
                    // too far is dropped before its 16 blocks are read.
                    if (horizontal > RADIUS * RADIUS || horizontal >= best) continue;
                    for (int y = 0; y < 16; y++) {
                        final double dy = baseY + y + 0.5 - origin.y;
                        final double distance = horizontal + dy * dy;
                        if (distance > RADIUS * RADIUS || distance >= best || !isFireSource(section.getBlockState(x, y, z))) continue;
                        final BlockPos candidate = new BlockPos(cx * 16 + x, baseY + y, cz * 16 + z);
                        if (canReviveAt(player, candidate)) {
                            best = distance;
                            nearest = candidate;
                        }
                    }
                }
            }
        }
        return nearest;
    }

    // Close sources always count; farther ones must be roughly in view and not blocked.
    public static boolean canReviveAt(final ServerPlayer player, final BlockPos source) {
        // Rechecks loading and block state so the method also works when called apart from
        // findFire.
        if (!player.level().hasChunkAt(source) || !isFireSource(player.level().getBlockState(source))) return false;
        final Vec3 target = Vec3.atCenterOf(source);
        final double distance = player.position().distanceToSqr(target);
        // Within NEAR_RADIUS no view or line of sight is needed.
        if (distance <= NEAR_RADIUS * NEAR_RADIUS) return true;
        if (distance > RADIUS * RADIUS) return false;
        final Vec3 eye = player.getEyePosition();
        // Both vectors are unit length, so a dot product under 0.5 means the fire is more than 60
        // degrees off the look direction.
        if (player.getLookAngle().dot(target.subtract(eye).normalize()) < 0.5) return false;
        final BlockHitResult hit = player.level().clip(new ClipContext(eye, target, ClipContext.Block.VISUAL, ClipContext.Fluid.NONE, player));
        // Accepts a clear ray, or one whose first visual hit is the fire block itself.
        return hit.getType() == HitResult.Type.MISS || hit.getBlockPos().equals(source);
    }

    /**
     * Squared horizontal distance to the chunk's nearest block-centre column, zero when the origin
     * lies inside. Chunk 0 spans 0.5 to 15.5, so x = 20 clamps to 15.5 and gives 4.5² = 20.25.
     */
    private static double chunkDistance(ChunkPos pos, Vec3 origin) {
        final double x = Mth.clamp(origin.x, pos.getMinBlockX() + 0.5, pos.getMaxBlockX() + 0.5) - origin.x;
        final double z = Mth.clamp(origin.z, pos.getMinBlockZ() + 0.5, pos.getMaxBlockZ() + 0.5) - origin.z;
        return x * x + z * z;
    }

    /**
     * Tries squares of half-width 0 to 3 at 0 to 3 blocks above the source, smallest square first
     * (each pass rescans the inner cells). A cell is chosen when the block below has a sturdy top,
     * there is no fluid at the feet, and the player's box fits there. If none fits, it falls back
     * to the block above the source without checks.
     */
    private static Vec3 destination(final ServerPlayer player, final BlockPos source) {
        final ServerLevel level = player.serverLevel();
        for (int radius = 0; radius <= 3; radius++) for (int y = 0; y <= 3; y++) for (int x = -radius; x <= radius; x++)
            for (int z = -radius; z <= radius; z++) {
                final BlockPos feet = source.offset(x, y, z);
                final Vec3 target = Vec3.atBottomCenterOf(feet);
                if (level.getBlockState(feet.below()).isFaceSturdy(level, feet.below(), Direction.UP) && level.getFluidState(feet).isEmpty()
                        && level.noCollision(player, player.getBoundingBox().move(target.subtract(player.position())))) return target;
            }
        return Vec3.atBottomCenterOf(source.above());
    }

    @SubscribeEvent
    public static void tick(final LevelTickEvent.Post event) {
        // Runs once per server level, so each dimension handles its own players.
        if (!(event.getLevel() instanceof final ServerLevel level)) return;
        for (final ServerPlayer player : level.players()) {
            final int age = age(player);
            if (age < 0) continue;
            player.clearFire();
            player.fallDistance = 0;
            // DURATION - 1 is the last tick for which age is not -1, so the player is restored once
            // more as the rebirth ends.
            if (age == DURATION - 1) restore(player);
            // Particles are drawn only on even ages.
            if (age % 2 != 0) continue;
            final Vec3 origin = player.position();
            // Column height grows over 40 ticks to 1.8 blocks; at age 20, rise is 0.5 and the top
            // sits at 0.9.
            final float rise = Math.min(1, age / 40F);
            for (int s = 0; s < 16; s++) {
                final double local = s / 15D;
                final double y = local * 1.8 * rise;
                // Angle grows with age and height; the two flames sit π apart at a radius of 0.4,
                // forming a turning double helix.
                final double angle = age * 0.22 + y * 5;
                for (int twin = 0; twin < 2; twin++) {
                    final double twinAngle = angle + twin * Math.PI;
                    level.sendParticles(ParticleTypes.FLAME, origin.x + Math.cos(twinAngle) * 0.4, origin.y + y,
                            origin.z + Math.sin(twinAngle) * 0.4, 1, 0, 0, 0, 0);
                }
                // Soul flames spread widest between 0.8 and 1.4 blocks up.
                final double radius = y < 0.8 ? 0.16 : y < 1.4 ? 0.28 : 0.18;
                level.sendParticles(ParticleTypes.SOUL_FIRE_FLAME, origin.x, origin.y + y, origin.z,
                        2, radius, 0.035, radius * 0.5, 0.002);
            }
            // The sphere appears on even ages 42 to 58, its radius growing 0.35 per tick from 0.5
            // to 6.1 at age 58.
            if (age >= 42) {
                // Expanding sphere of flames, points spread by the golden angle.
                final double radius = 0.5 + (age - 42) * 0.35;
                final int points = 90;
                for (int i = 0; i < points; i++) {
                    // y steps evenly from just under 1 to just over -1, and ring is the horizontal
                    // radius at that height. Turning by about 2.4 radians per point spreads the 90
                    // points evenly over the sphere.
                    final double y = 1 - 2 * (i + 0.5) / points;
                    final double ring = Math.sqrt(1 - y * y);
                    final double golden = i * 2.399963;
                    level.sendParticles(ParticleTypes.FLAME, origin.x + radius * ring * Math.cos(golden),
                            origin.y + 1 + radius * y, origin.z + radius * ring * Math.sin(golden), 1, 0, 0, 0, 0);
                }
                // 42 is even, so this sound and flash happen once per rebirth.
                if (age == 42) {
                    level.playSound(null, player.blockPosition(), SoundEvents.GENERIC_EXPLODE.value(), SoundSource.PLAYERS, 1.5F, 0.7F);
                    level.sendParticles(ParticleTypes.FLASH, origin.x, origin.y + 1, origin.z, 1, 0, 0, 0, 0);
                }
            }
        }
    }
}
