/*
 * A holy-element flying projectile that bends its flight into one of several oscillating paths
 * and, when it strikes a living entity, curses one of that entity's equipped items and pins it in
 * place with a second instance of the same class running in anchor mode. Normal arrows let the
 * parent class move them first, then shift their position by the change in wave offset and turn to
 * face along their velocity. Anchor arrows skip flight entirely: each tick they find their target,
 * register in a shared static weak map and pull the target back to a frozen spot. A static
 * post-tick handler repeats that hold after the target's own movement. Anchors discard themselves
 * after five damaging hits, and shrine-configured arrows expire on a short timer or when they
 * stray from the shrine center.
 */
package net.telnolia.tenzzle.entity;

import io.github.manasmods.manascore.skill.api.EntityEvents;
import io.github.manasmods.tensura.ability.magic.Element;
import io.github.manasmods.tensura.damage.TensuraDamageTypes;
import io.github.manasmods.tensura.entity.projectile.TensuraFlyingProjectile;
import io.github.manasmods.tensura.particle.TensuraParticleHelper;
import io.github.manasmods.tensura.registry.particle.TensuraParticleTypes;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Random;
import java.util.UUID;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.telnolia.tenzzle.registry.ModEntities;
import net.telnolia.tenzzle.sound.ModSounds;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.util.GeckoLibUtil;

public class ZenProjectile extends TensuraFlyingProjectile implements GeoEntity {
    /**
     * The trajectory is synced by enum name, and getTrajectory returns STRAIGHT for any name it
     * does not recognise.
     */
    public enum TrajectoryType { STRAIGHT, ZIG_ZAG, SPIRAL, WAVE_VERTICAL, FIGURE_EIGHT }
    /**
     * The mode is synced and saved by ordinal, so reordering or inserting constants changes what
     * stored values mean.
     */
    public enum ProjectileMode { NORMAL, ANCHOR_ARROW }

    private static final EntityDataAccessor<String> TRAJECTORY_SYNC =
            SynchedEntityData.defineId(ZenProjectile.class, EntityDataSerializers.STRING);

    private static final EntityDataAccessor<Integer> PROJECTILE_MODE_SYNC =
            SynchedEntityData.defineId(ZenProjectile.class, EntityDataSerializers.INT);
    private static final EntityDataAccessor<Integer> ANCHOR_HITS_SYNC =
            SynchedEntityData.defineId(ZenProjectile.class, EntityDataSerializers.INT);
    private static final EntityDataAccessor<Integer> TARGET_ID_SYNC =
            SynchedEntityData.defineId(ZenProjectile.class, EntityDataSerializers.INT);
    /**
     * Carries X, Y and Z doubles to clients. The default empty compound means "not yet known",
     * which tickAnchor detects by the missing "X" key.
     */
    private static final EntityDataAccessor<CompoundTag> FROZEN_POSITION_SYNC =
            SynchedEntityData.defineId(ZenProjectile.class, EntityDataSerializers.COMPOUND_TAG);

    /**
     * Hits an anchor absorbs before discarding itself; also the denominator shown in its name tag.
     */
    private static final int MAX_ANCHOR_HITS = 5;

    /**
     * Wave shape parameters stay zero until initRandomTrajectory fills them, and with amplitude 0
     * every non-straight path collapses to a straight line.
     */
    private double amplitude = 0;
    private double frequency = 0;
    private double phaseOffset = 0;
    /**
     * Counts only ticks of undelayed movement; the wave offset is evaluated at this count and at
     * the one before it.
     */
    private int flightTicks = 0;
    private boolean trajectoryInitialized = false;
    /**
     * Normalized direction that replaces the parent's aim while delayed and becomes the velocity,
     * at speed 4.5, on the tick the delay ends.
     */
    private Vec3 customLaunchVector = null;
    private final AnimatableInstanceCache cache;
    /**
     * A null center is what marks an arrow as not being a shrine arrow; the expiry is a game-time
     * tick.
     */
    private Vec3 shrineCenter;
    private long shrineExpires;
    /**
     * The UUID survives saves and entity id changes, while anchorTarget is the live reference
     * cleared on removal.
     */
    private UUID anchorTargetUuid;
    private Vec3 frozenPosition;
    private LivingEntity anchorTarget;

    public boolean isShrineArrow() {
        return this.shrineCenter != null;
    }
    public void configureShrine(final Vec3 center, final long endTime) {
        this.shrineCenter = center;
        // Lifetime is capped at 40 ticks from now. At game time 1000, an endTime of 2000 gives
        // 1040, while an endTime of 1010 stays 1010.
        this.shrineExpires = Math.min(endTime, this.level().getGameTime() + 40);
    }
    @Override protected boolean canHitEntity(final Entity target) {
        // 4096 is 64 squared, so shrine arrows never hit their owner or anything more than 64
        // blocks from the center.
        if (this.isShrineArrow() && (target == this.getOwner() || target.position().distanceToSqr(this.shrineCenter) > 4096.0)) return false;
        return super.canHitEntity(target);
    }
    public ZenProjectile(EntityType<? extends ZenProjectile> entityType, Level level) {
        super(entityType, level);
        // Every instance, including anchors, starts as a holy elemental attack.
        this.cache = GeckoLibUtil.createInstanceCache(this);
        this.setElement(Element.HOLY);
        this.setElementalAttack(true);
    }

    public ZenProjectile(Level level, LivingEntity owner) {
        this(ModEntities.ZEN_PROJECTILE.get(), level);
        this.setOwner(owner);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        // Defaults give a straight, normal-mode arrow with no hits, no target and an empty frozen
        // position.
        builder.define(TRAJECTORY_SYNC, TrajectoryType.STRAIGHT.name());
        builder.define(PROJECTILE_MODE_SYNC, ProjectileMode.NORMAL.ordinal());
        builder.define(ANCHOR_HITS_SYNC, 0);
        builder.define(TARGET_ID_SYNC, 0);
        builder.define(FROZEN_POSITION_SYNC, new CompoundTag());
    }

    public void setTrajectory(TrajectoryType type) {
        this.entityData.set(TRAJECTORY_SYNC, type.name());
    }

    public TrajectoryType getTrajectory() {
        try {
            return TrajectoryType.valueOf(this.entityData.get(TRAJECTORY_SYNC));
        } catch (Exception e) {
            return TrajectoryType.STRAIGHT;
        }
    }
    public ProjectileMode getProjectileMode() { return ProjectileMode.values()[entityData.get(PROJECTILE_MODE_SYNC)]; }
    public void setProjectileMode(ProjectileMode mode) { entityData.set(PROJECTILE_MODE_SYNC, mode.ordinal()); }
    public int getAnchorHits() { return entityData.get(ANCHOR_HITS_SYNC); }
    public void setAnchorHits(int hits) { entityData.set(ANCHOR_HITS_SYNC, hits); }
    /**
     * Read-then-write on synced data; hurt calls it only on the server.
     */
    public void addAnchorHit() { setAnchorHits(getAnchorHits() + 1); }
    public int getTargetId() { return entityData.get(TARGET_ID_SYNC); }
    public void setTargetId(int id) { entityData.set(TARGET_ID_SYNC, id); }

    public void setCustomLaunchVector(Vec3 dir) {
        this.customLaunchVector = dir.normalize();
        double horizontalDist = this.customLaunchVector.horizontalDistance();
        // Yaw is atan2(x, z) in degrees and pitch is atan2(y, horizontal length). A direction of
        // (1, 0, 0) gives yaw 90 and pitch 0.
        this.setYRot( (float) (Mth.atan2(this.customLaunchVector.x, this.customLaunchVector.z) * (180D / Math.PI)));
        this.setXRot((float) (Mth.atan2(this.customLaunchVector.y, horizontalDist) * (180D / Math.PI)));
        // Setting the previous rotation as well keeps rendering from interpolating in from the old
        // angle.
        this.yRotO = this.getYRot();
        this.xRotO = this.getXRot();
    }

    /**
     * Runs once per instance. On the client it waits for a non-zero id so it seeds from the same
     * value as the server.
     */
    private void initRandomTrajectory() {
        if (this.trajectoryInitialized) return;
        if (this.level().isClientSide() && this.getId() == 0) return;

        // Seeded from the entity id so client and server derive the same path
        long seed = this.getId() * 341873128712L ^ 0x1ef1565bd5L;
        Random syncedRand = new Random(seed);

        // The ranges come from nextDouble being in [0, 1): amplitude falls in [0.15, 0.6),
        // frequency in [0.5, 1.3) radians per tick, and phase in [0, 2π).
        this.amplitude = 0.15 + syncedRand.nextDouble() * 0.45;
        this.frequency = 0.5 + syncedRand.nextDouble() * 0.8;
        this.phaseOffset = syncedRand.nextDouble() * Math.PI * 2.0;
        this.trajectoryInitialized = true;
    }

    /**
     * Returns a sideways offset in a frame built around the flight direction, so every shape bends
     * relative to where the arrow travels.
     */
    private Vec3 getWaveOffset(int ticks, Vec3 forwardDirection) {
        TrajectoryType type = getTrajectory();
        if (type == TrajectoryType.STRAIGHT) return Vec3.ZERO;

        Vec3 forward = forwardDirection.normalize();
        Vec3 worldUp = new Vec3(0, 1, 0);

        // For forward (0, 0, 1), right is (-1, 0, 0) and up is (0, 1, 0). Flying almost straight
        // up or down makes this cross product near zero, so the x axis is used instead.
        Vec3 right = forward.cross(worldUp);
        if (right.lengthSqr() < 0.001) right = forward.cross(new Vec3(1, 0, 0));
        right = right.normalize();

        Vec3 up = right.cross(forward).normalize();

        // With frequency 0.8, phase 1.0 and ticks 5, time is 5.0.
        double time = (ticks * this.frequency) + this.phaseOffset;

        return switch (type) {
            case ZIG_ZAG -> right.scale(Math.sin(time) * this.amplitude);

            case SPIRAL ->
                    right.scale(Math.sin(time) * this.amplitude)
                            .add(up.scale(Math.cos(time) * this.amplitude));

            case WAVE_VERTICAL -> up.scale(Math.sin(time) * this.amplitude);

            // Horizontal sin(t) against vertical sin(2t) traces a 1:2 Lissajous loop, a figure
            // eight, with the vertical swing at three quarters of the amplitude.
            case FIGURE_EIGHT ->
                    right.scale(Math.sin(time) * this.amplitude)
                            .add(up.scale(Math.sin(time * 2.0) * (this.amplitude * 0.75)));

            default -> Vec3.ZERO;
        };
    }
    // Anchored entities mapped to the arrow holding them in place
    private static final Map<LivingEntity, WeakReference<ZenProjectile>> ACTIVE_ANCHORS =
            Collections.synchronizedMap(new WeakHashMap<>());

    /**
     * Runs after a living entity's tick and re-applies the hold, undoing any movement made during
     * that tick. It drops entries whose arrow was collected or removed.
     */
    public static void holdAfterMovement(EntityTickEvent.Post event) {
        if (!(event.getEntity() instanceof LivingEntity living)) return;

        var reference = ACTIVE_ANCHORS.get(living);
        ZenProjectile anchor = reference == null ? null : reference.get();

        if (anchor != null && !anchor.isRemoved()) anchor.holdTarget(living);
        else ACTIVE_ANCHORS.remove(living);
    }
    /**
     * Server only; returns null on the client or when spawning fails.
     */
    public static ZenProjectile attachTo(LivingEntity target, LivingEntity owner) {
        if (target.level().isClientSide()) return null;

        // Reuses an anchor within 3 blocks already holding this target, so repeated hits do not
        // stack anchors.
        for (ZenProjectile existing : target.level().getEntitiesOfClass(ZenProjectile.class, target.getBoundingBox().inflate(3.0), arrow -> arrow.getProjectileMode() == ProjectileMode.ANCHOR_ARROW)) {
            if (target.getUUID().equals(existing.anchorTargetUuid)) return existing;
        }

        ZenProjectile anchor = new ZenProjectile(target.level(), owner);
        anchor.setProjectileMode(ProjectileMode.ANCHOR_ARROW);
        anchor.setTargetId(target.getId());
        anchor.anchorTargetUuid = target.getUUID();
        anchor.anchorTarget = target;
        // The hold point is wherever the target stands at the moment of attachment.
        anchor.frozenPosition = target.position();
        anchor.syncFrozenPosition();

        anchor.setNoGravity(true);
        anchor.noPhysics = true;
        anchor.setSize(1.6F);
        anchor.setVisible(true);
        anchor.setDamage(0.0F);
        anchor.setSecondaryDamage(0.0F);
        // Sets the arrow beside the target at 55% of its height. A target 0.6 wide and 1.8 tall at
        // x 10, y 64 puts the anchor at x 10.8, y 64.99.
        anchor.setPos(target.getX() + target.getBbWidth() / 2.0 + 0.5, target.getY() + target.getBbHeight() * 0.55, target.getZ());
        anchor.setYRot(90.0F);
        anchor.yRotO = 90.0F;
        anchor.updateAnchorName();

        // The map entry is added only after the spawn succeeds, and the hold applies at once
        // rather than waiting for the next tick.
        if (!target.level().addFreshEntity(anchor)) return null;
        ACTIVE_ANCHORS.put(target, new WeakReference<>(anchor));
        anchor.holdTarget(target);
        return anchor;
    }

    private void updateAnchorName() {
        // After two hits this reads "Anchor HP: 3/5".
        setCustomName(Component.literal("Anchor HP: " + (MAX_ANCHOR_HITS - getAnchorHits()) + "/" + MAX_ANCHOR_HITS));
        setCustomNameVisible(true);
    }

    /**
     * Does nothing while no frozen position is set.
     */
    private void syncFrozenPosition() {
        if (this.frozenPosition == null) return;
        CompoundTag tag = new CompoundTag();
        tag.putDouble("X", this.frozenPosition.x);
        tag.putDouble("Y", this.frozenPosition.y);
        tag.putDouble("Z", this.frozenPosition.z);
        this.entityData.set(FROZEN_POSITION_SYNC, tag);
    }

    private void holdTarget(LivingEntity target) {
        // Dismounts the target, zeroes its velocity and clears accumulated fall distance, so time
        // spent held never adds to fall damage.
        target.stopRiding();
        target.setDeltaMovement(Vec3.ZERO);
        target.fallDistance = 0.0F;
        // Moves the target only when it has drifted more than 0.001 blocks, since 1.0E-6 is that
        // distance squared.
        if (this.frozenPosition != null && target.position().distanceToSqr(this.frozenPosition) > 1.0E-6) {
            // Players are moved through their connection so their client is told the new position;
            // other entities are moved directly.
            if (target instanceof final ServerPlayer player) {
                player.connection.teleport(this.frozenPosition.x, this.frozenPosition.y, this.frozenPosition.z,
                        player.getYRot(), player.getXRot());
            } else target.setPos(this.frozenPosition);
        }
        // Flags the zeroed velocity to be sent to clients.
        target.hurtMarked = true;
    }

    /**
     * Calls only baseTick, skipping the parent's projectile movement and collision, so the anchor
     * stays where it was placed.
     */
    private void tickAnchor() {
        baseTick();
        Entity target = level().getEntity(getTargetId());

        // The synced numeric id works on both sides but can change after a reload. The server then
        // falls back to the UUID and re-syncs the id.
        if (!level().isClientSide() && anchorTargetUuid != null && (target == null || !target.getUUID().equals(anchorTargetUuid))) {
            target = ((ServerLevel) level()).getEntity(anchorTargetUuid);
            if (target != null) setTargetId(target.getId());
        }

        // Losing the target or its death ends the anchor; the client only stops processing and
        // leaves removal to the server.
        if (!(target instanceof LivingEntity living) || !living.isAlive()) {
            if (!level().isClientSide()) discard();
            return;
        }

        anchorTarget = living;
        // Re-registered every tick because the static map is not saved and is empty again after a
        // reload.
        ACTIVE_ANCHORS.put(living, new WeakReference<>(this));
        // On the client the frozen position comes only from synced data, and the hold is skipped
        // until that data arrives.
        if (this.frozenPosition == null) {
            CompoundTag tag = this.entityData.get(FROZEN_POSITION_SYNC);
            if (!tag.contains("X")) return;
            this.frozenPosition = new Vec3(tag.getDouble("X"), tag.getDouble("Y"), tag.getDouble("Z"));
        }

        holdTarget(living);
        setDeltaMovement(Vec3.ZERO);
    }

    /**
     * Only live anchors can be targeted, which is what lets players attack them.
     */
    public boolean isPickable() { return getProjectileMode() == ProjectileMode.ANCHOR_ARROW && !isRemoved(); }
    public boolean hurt(DamageSource source, float amount) {
        // Anchors ignore non-positive damage and damage with no living source. They return true on
        // both sides, but only the server counts the hit.
        if (getProjectileMode() != ProjectileMode.ANCHOR_ARROW) return super.hurt(source, amount);
        if (isRemoved() || amount <= 0.0F || !(source.getEntity() instanceof LivingEntity)) return false;
        if (!level().isClientSide()) {
            addAnchorHit();
            updateAnchorName();
            if (getAnchorHits() >= MAX_ANCHOR_HITS) discard();
        }
        return true;
    }
    public void remove(RemovalReason reason) {
        // Releasing an anchor removes its map entry and stops the target, so it does not resume
        // with leftover motion.
        if (getProjectileMode() == ProjectileMode.ANCHOR_ARROW && anchorTarget != null) {
            ACTIVE_ANCHORS.remove(anchorTarget);
            anchorTarget.setDeltaMovement(Vec3.ZERO);
            anchorTarget.hurtMarked = true;
            anchorTarget = null;
        }
        super.remove(reason);
    }
    /**
     * Picks uniformly among non-empty equipment slots, then uniformly among whichever of the two
     * curses the registry holds, and applies it at level 1. Targets with nothing equipped are left
     * alone.
     */
    private void applyCurseToTarget(LivingEntity target) {
        if (level().isClientSide()) return;

        List<EquipmentSlot> equippedSlots = new ArrayList<>();
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            ItemStack stack = target.getItemBySlot(slot);
            if (!stack.isEmpty()) {
                equippedSlots.add(slot);
            }
        }

        if (equippedSlots.isEmpty()) return;

        EquipmentSlot chosenSlot = equippedSlots.get(random.nextInt(equippedSlots.size()));
        ItemStack itemToCurse = target.getItemBySlot(chosenSlot);

        RegistryAccess registryAccess = level().registryAccess();
        Registry<Enchantment> enchantmentRegistry = registryAccess.registryOrThrow(Registries.ENCHANTMENT);

        List<Holder<Enchantment>> curseList = new ArrayList<>();

        enchantmentRegistry.getHolder(Enchantments.VANISHING_CURSE).ifPresent(curseList::add);
        enchantmentRegistry.getHolder(Enchantments.BINDING_CURSE).ifPresent(curseList::add);

        if (!curseList.isEmpty()) {
            Holder<Enchantment> randomCurse = curseList.get(random.nextInt(curseList.size()));

            itemToCurse.enchant(randomCurse, 1);

            level().playSound(null, target.getX(), target.getY(), target.getZ(),
                    SoundEvents.ANVIL_HIT, SoundSource.PLAYERS, 0.5f, 0.5f);
        }
    }
    @Override public void tick() {
        // Shrine arrows are discarded once the time runs out, the owner is missing or dead, the
        // arrow is more than 64 blocks from center, or the chunk at its next position is not
        // loaded.
        if (!level().isClientSide() && isShrineArrow() && (level().getGameTime() >= this.shrineExpires || this.getOwner() == null || !this.getOwner().isAlive() || this.position().distanceToSqr(this.shrineCenter) > 4096.0 || !this.level().hasChunkAt(BlockPos.containing(this.position().add(this.getDeltaMovement()))))) {
            this.discard();
            return;
        }
        if (!trajectoryInitialized) {
            initRandomTrajectory();
        }

        // Anchors return before any flight logic, so the wave and rotation steps below apply only
        // to normal arrows.
        if (getProjectileMode() == ProjectileMode.ANCHOR_ARROW) {
            tickAnchor();
            return;
        }

        // These are captured before super.tick so the end of the delay can be detected, and so the
        // wave frame uses the velocity from before the parent's update.
        boolean wasDelayed = this.getDelayTick() > 0;
        Vec3 velocityBefore = this.getDeltaMovement();

        super.tick();

        boolean isDelayed = this.getDelayTick() > 0;

        // While still delayed, the arrow keeps facing along its launch vector.
        if (isDelayed && this.customLaunchVector != null) {
            double horizontalDist = customLaunchVector.horizontalDistance();
            this.setYRot( (float) (Mth.atan2(customLaunchVector.x, customLaunchVector.z) * (180D / Math.PI)));
            this.setXRot((float) (Mth.atan2(customLaunchVector.y, horizontalDist) * (180D / Math.PI)));
        }

        // On the tick the delay ends the arrow launches at 4.5 blocks per tick, and the wave frame
        // switches to that new direction.
        if (wasDelayed && !isDelayed && this.customLaunchVector != null)
        {
            this.setDeltaMovement(this.customLaunchVector.scale(4.5));
            velocityBefore = this.getDeltaMovement();
        }

        if (!isDelayed && velocityBefore.lengthSqr() > 0.0001)
        {
            this.flightTicks++;

            // Adding only the change between consecutive offsets means the steps add up to
            // offset(n) minus offset(0). The arrow swings about its straight line instead of
            // drifting further each tick.
            Vec3 prevOffset = getWaveOffset(this.flightTicks - 1, velocityBefore);
            Vec3 currOffset = getWaveOffset(this.flightTicks, velocityBefore);

            Vec3 waveStep = currOffset.subtract(prevOffset);

            this.setPos(this.getX() + waveStep.x, this.getY() + waveStep.y, this.getZ() + waveStep.z);
        }

        if (!isDelayed && this.getProjectileMode() != ProjectileMode.ANCHOR_ARROW) {
            Vec3 vel = this.getDeltaMovement();
            if (vel.lengthSqr() > 0.0001) {
                // Storing the previous rotation before overwriting it lets rendering interpolate
                // smoothly between the two facings.
                this.yRotO = this.getYRot();
                this.xRotO = this.getXRot();
                double horizontalDist = vel.horizontalDistance();
                this.setYRot( (float) (Mth.atan2(vel.x, vel.z) * (180D / Math.PI)));
                this.setXRot((float) (Mth.atan2(vel.y, horizontalDist) * (180D / Math.PI)));
            }
        }
        // Plays once, on the tick the delay counter reads 1, with pitch randomised between 0.8 and
        // 1.2.
        if (!level().isClientSide() && this.getDelayTick() == 1) {
            this.playSound(ModSounds.FLYINGARROW.get(), 0.15f, 0.8f + random.nextFloat() * 0.4f);
        }
    }

    @Override
    protected boolean hitEntity(Entity entity, EntityEvents.ProjectileHitResult result) {
        // Anchors never deal hits of their own.
        if (getProjectileMode() == ProjectileMode.ANCHOR_ARROW) return false;
        boolean didHit = super.hitEntity(entity, result);

        // The alive check comes after the parent's hit, so a target killed by the arrow is neither
        // cursed nor anchored; shrine arrows do neither.
        if (!this.isShrineArrow() && !level().isClientSide() && entity instanceof LivingEntity target && target.isAlive()) {
            this.applyCurseToTarget(target);

            // The owner passed on is null when the shooter is not a living entity.
            ZenProjectile.attachTo(target, getOwner() instanceof LivingEntity owner ? owner : null);
        }

        return didHit;
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag compound) {
        super.addAdditionalSaveData(compound);
        // Shrine keys are written only for shrine arrows, and their presence on load is what
        // restores shrine behaviour.
        if (this.isShrineArrow()) { compound.putDouble("ShrineX", this.shrineCenter.x); compound.putDouble("ShrineY", this.shrineCenter.y); compound.putDouble("ShrineZ", this.shrineCenter.z); compound.putLong("ShrineExpires", this.shrineExpires); }
        compound.putString("TrajectoryType", getTrajectory().name());
        compound.putDouble("TrajectoryAmp", this.amplitude);
        compound.putDouble("TrajectoryFreq", this.frequency);
        compound.putDouble("TrajectoryPhase", this.phaseOffset);
        compound.putInt("FlightTicks", this.flightTicks);
        compound.putBoolean("TrajectoryInitialized", this.trajectoryInitialized);
        compound.putInt("ProjectileMode", getProjectileMode().ordinal());
        compound.putInt("AnchorHits", getAnchorHits());
        if (anchorTargetUuid != null) compound.putUUID("AnchorTarget", anchorTargetUuid);
        if (frozenPosition != null) {
            compound.putDouble("FrozenX", frozenPosition.x);
            compound.putDouble("FrozenY", frozenPosition.y);
            compound.putDouble("FrozenZ", frozenPosition.z);
        }
        if (this.customLaunchVector != null) {
            compound.putDouble("LaunchVecX", this.customLaunchVector.x);
            compound.putDouble("LaunchVecY", this.customLaunchVector.y);
            compound.putDouble("LaunchVecZ", this.customLaunchVector.z);
        }
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag compound) {
        super.readAdditionalSaveData(compound);
        // Presence of ShrineExpires alone decides whether the shrine fields are read.
        if (compound.contains("ShrineExpires")) { this.shrineCenter = new Vec3(compound.getDouble("ShrineX"), compound.getDouble("ShrineY"), compound.getDouble("ShrineZ")); this.shrineExpires = compound.getLong("ShrineExpires"); }
        if (compound.contains("TrajectoryType")) {
            setTrajectory(TrajectoryType.valueOf(compound.getString("TrajectoryType")));
            this.amplitude = compound.getDouble("TrajectoryAmp");
            this.frequency = compound.getDouble("TrajectoryFreq");
            this.phaseOffset = compound.getDouble("TrajectoryPhase");
            this.flightTicks = compound.getInt("FlightTicks");
            this.trajectoryInitialized = compound.getBoolean("TrajectoryInitialized");
        }
        if (compound.contains("ProjectileMode")) setProjectileMode(ProjectileMode.values()[compound.getInt("ProjectileMode")]);
        if (compound.contains("AnchorHits")) setAnchorHits(compound.getInt("AnchorHits"));
        if (compound.hasUUID("AnchorTarget")) anchorTargetUuid = compound.getUUID("AnchorTarget");
        if (compound.contains("FrozenX")) {
            frozenPosition = new Vec3(compound.getDouble("FrozenX"), compound.getDouble("FrozenY"), compound.getDouble("FrozenZ"));
            // Re-syncs so clients receive the frozen position again after a load.
            syncFrozenPosition();
        }
        // These flags are set only in attachTo, so a reloaded anchor needs them re-applied.
        if (this.getProjectileMode() == ProjectileMode.ANCHOR_ARROW) {
            this.noPhysics = true;
            this.setVisible(true);
            this.updateAnchorName();
        }
        if (compound.contains("LaunchVecX")) {
            this.customLaunchVector = new Vec3(
                    compound.getDouble("LaunchVecX"),
                    compound.getDouble("LaunchVecY"),
                    compound.getDouble("LaunchVecZ")
            );
        }
    }

    @Override public ResourceKey<DamageType> getDamageType() { return TensuraDamageTypes.SUICIDE; }
    @Override public boolean shouldDiscardInLava() { return false; }
    @Override public boolean shouldDiscardInWater() { return false; }
    @Override public ResourceLocation getTexture() { return ResourceLocation.fromNamespaceAndPath("tenzzle", "textures/entity/zen_arrow.png"); }
    @Override public Optional<SoundEvent> hitSound() { return Optional.of(ModSounds.HITSOUND2.get()); }

    @Override
    public void hitParticles(double x, double y, double z) {
        TensuraParticleHelper.spawnServerParticles(
                this.level(),
                TensuraParticleTypes.YELLOW_LIGHTNING_SPARK.get(),
                x, y, z, 10, 0.5, 0.5, 0.5, 0.1, false);
    }

    @Override
    public void flyingParticles() {
        // Trail particles appear only once the launch delay is over and only while the arrow is
        // not riding anything.
        if (getDelayTick() <= 0 && !this.isPassenger()) {

            this.level().addParticle(
                    ParticleTypes.ENCHANT,
                    getX(), getY(), getZ(),
                    0, 0, 0
            );
        }
    }

    /**
     * No animation controllers are registered; GeckoLib still needs the instance cache.
     */
    @Override public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {}
    @Override public AnimatableInstanceCache getAnimatableInstanceCache() { return this.cache; }
}
