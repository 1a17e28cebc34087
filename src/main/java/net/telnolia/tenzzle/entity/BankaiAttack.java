/*
 * Server-driven attack entity that runs one of three moves for a caster: a travelling slash, a
 * dash sequence that moves the caster, or a charged beam. configure copies the caster's id,
 * colour, look direction and an aura-scaled size into the entity; each server tick first removes
 * it if the caster is gone, dead, a spectator, or BankaiCombat reports no skill or no aura, then
 * dispatches on the kind. Damage, aura, direction and the hit set live only on the server copy,
 * while owner, kind, colour and size are synced. Every hit goes through BankaiCombat after a block
 * line-of-sight check.
 */
package net.telnolia.tenzzle.entity;

import io.github.manasmods.tensura.registry.sound.TensuraSoundEvents;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.telnolia.tenzzle.event.BankaiCombat;
import net.telnolia.tenzzle.event.BankaiEffects;
import net.telnolia.tenzzle.event.RingSpellVisuals;

public final class BankaiAttack extends Entity {
    /**
     * Kind codes stored in KIND; any value other than SLASH or DANCE is treated as a beam in tick.
     */
    public static final int SLASH = 0;
    public static final int DANCE = 1;
    public static final int BEAM = 2;

    private static final EntityDataAccessor<Integer> OWNER = SynchedEntityData.defineId(
            BankaiAttack.class, EntityDataSerializers.INT);
    private static final EntityDataAccessor<Integer> KIND = SynchedEntityData.defineId(
            BankaiAttack.class, EntityDataSerializers.INT);
    private static final EntityDataAccessor<Integer> COLOR = SynchedEntityData.defineId(
            BankaiAttack.class, EntityDataSerializers.INT);
    private static final EntityDataAccessor<Float> SIZE = SynchedEntityData.defineId(
            BankaiAttack.class, EntityDataSerializers.FLOAT);
    /**
     * Server-only cast values set by configure; they are not synced or saved, so a client copy
     * keeps 0, 0 and ZERO.
     */
    private float damage;
    private double castAura;
    private Vec3 direction = Vec3.ZERO;
    /**
     * UUIDs already struck by this slash, so an entity crossed on several ticks is damaged only
     * once.
     */
    private final Set<UUID> hit = new HashSet<>();

    public BankaiAttack(EntityType<? extends BankaiAttack> type, Level level) {
        super(type, level);
        this.noPhysics = true;
        this.setNoGravity(true);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        // An owner of -1 matches no entity, so an unconfigured attack is removed on its first
        // server tick.
        builder.define(OWNER, -1);
        builder.define(KIND, SLASH);
        builder.define(COLOR, -1);
        builder.define(SIZE, 2F);
    }

    public int ownerId() { return this.entityData.get(OWNER); }
    public int kind() { return this.entityData.get(KIND); }
    public int color() { return this.entityData.get(COLOR); }
    public float size() { return this.entityData.get(SIZE); }
    public float damage() { return this.damage; }

    public void configure(LivingEntity caster, int kind, float weaponDamage, double aura) {
        this.entityData.set(OWNER, caster.getId());
        this.entityData.set(KIND, kind);
        this.entityData.set(COLOR, BankaiCombat.color(caster.getUUID()));
        // Size grows with the log of aura and caps at 5: aura 0 gives 2, aura 100 gives about 2 +
        // 4.62 / 5 = 2.92, and the cap is reached once log1p(aura) reaches 15.
        this.entityData.set(SIZE, (float) Math.min(5D, 2D + Math.log1p(aura) / 5D));
        this.damage = weaponDamage;
        this.castAura = aura;
        // The cast direction is frozen here; the slash keeps flying this way even if the caster
        // turns.
        this.direction = caster.getLookAngle();
        // Slashes start just below eye level; dance and beam start at the feet and then follow the
        // caster.
        this.setPos(kind == SLASH ? caster.getEyePosition().add(0D, -0.2D, 0D) : caster.position());
        this.setYRot(caster.getYRot());
        this.setXRot(caster.getXRot());
    }

    @Override
    public void tick() {
        super.tick();
        // All attack behaviour runs on the server; clients only hold the synced fields.
        if (!(this.level() instanceof ServerLevel level)) return;
        // Re-checked every tick, so the move ends as soon as any of these caster conditions fails.
        if (!(level.getEntity(this.ownerId()) instanceof LivingEntity caster)
                || !caster.isAlive() || caster.isSpectator()
                || BankaiCombat.skill(caster).isEmpty() || BankaiCombat.aura(caster) <= 0D) {
            this.discard();
            return;
        }
        switch (this.kind()) {
            case SLASH -> this.tickSlash(level, caster);
            case DANCE -> this.tickDance(level, caster);
            default -> this.tickBeam(level, caster);
        }
    }

    private void tickSlash(ServerLevel level, LivingEntity caster) {
        // Each tick moves the slash two blocks along the unit look vector, and it is removed once
        // tickCount passes 20, roughly 40 blocks out.
        if (this.tickCount > 20) { this.discard(); return; }
        Vec3 from = this.position();
        Vec3 next = from.add(this.direction.scale(2D));
        // Ends the slash before it steps into an unloaded chunk.
        if (!level.hasChunkAt(BlockPos.containing(next))) { this.discard(); return; }
        BlockHitResult block = level.clip(new ClipContext(
                from, next, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this));
        // end is the first block collider on this step, or the full two-block step if nothing is
        // hit; fluids are ignored.
        Vec3 end = block.getLocation();
        // Hit radius scales with size: the default size 2 gives 0.7 blocks around the segment.
        double width = this.size() * 0.35D;
        for (LivingEntity victim : level.getEntitiesOfClass(LivingEntity.class,
                new AABB(from, end).inflate(width),
                entity -> BankaiCombat.canHit(caster, entity) && !this.hit.contains(entity.getUUID()))) {
            // Refines the broad box query: the victim's widened box must cross the segment, or
            // already contain its start point when the victim overlaps the slash at the start of
            // the step.
            if (victim.getBoundingBox().inflate(width).clip(from, end).isEmpty()
                    && !victim.getBoundingBox().inflate(width).contains(from)) continue;
            // A block between the slash and the victim's centre stops the hit.
            if (!clearPath(level, caster, from, victim.getBoundingBox().getCenter())) continue;
            // Marked before hurt, so a victim whose damage is refused is still not retried on
            // later ticks.
            this.hit.add(victim.getUUID());
            // The impact flash plays only when BankaiCombat.hurt reports that damage was applied.
            if (BankaiCombat.hurt(caster, this, victim, this.damage, 2, true))
                BankaiEffects.impact(level, victim.getBoundingBox().getCenter(), this.color(), 1.4F);
        }
        // Moved after damaging, so the next tick's segment starts where this one ended.
        this.setPos(end);
        // Hitting a block ends the slash with an impact burst at the contact point.
        if (block.getType() != HitResult.Type.MISS) {
            BankaiEffects.impact(level, end, this.color(), 1.5F);
            this.discard();
        }
    }

    private void tickDance(ServerLevel level, LivingEntity caster) {
        // The dance ends once tickCount passes 66; fall distance is cleared each tick and on exit
        // so the lift and dashes cause no fall damage.
        if (this.tickCount > 66) { caster.fallDistance = 0; this.discard(); return; }
        caster.fallDistance = 0F;
        // Lift of 0.22 blocks per tick over the first eight ticks, about 1.76 blocks if nothing
        // blocks it.
        if (this.tickCount <= 8) moveCaster(level, caster, new Vec3(0D, 0.22D, 0D));
        // Three 12-tick dash windows, ticks 12 to 23, 30 to 41 and 48 to 59, map to phase 0 to 11;
        // other ticks give -1. For example tick 35 gives phase 5.
        int phase = this.tickCount >= 48 && this.tickCount < 60 ? this.tickCount - 48
                : this.tickCount >= 30 && this.tickCount < 42 ? this.tickCount - 30
                : this.tickCount >= 12 && this.tickCount < 24 ? this.tickCount - 12 : -1;
        if (phase == 0) {
            // Each dash re-aims along the caster's current horizontal look; a straight-up or
            // straight-down look normalizes to a zero vector, so that dash only sinks.
            this.direction = caster.getLookAngle().multiply(1D, 0D, 1D).normalize();
            level.playSound(null, caster.blockPosition(), TensuraSoundEvents.INSTANT_MOVE.get(),
                    SoundSource.PLAYERS, 1.2F, 1.15F);
        }
        if (phase >= 0) {
            // Each dash tick moves 0.48 blocks forward and drops 0.035, about 5.8 blocks over a
            // full window.
            moveCaster(level, caster, this.direction.scale(0.48D).add(0D, -0.035D, 0D));
            // Phases 0, 4 and 8 swing and deal area damage in a 3.5-block radius, with sweep pitch
            // 0.8, 0.96 and 1.12; area hits skip the hit set, so one victim can be struck by every
            // swing.
            if (phase % 4 == 0) {
                caster.swing(InteractionHand.MAIN_HAND, true);
                area(level, caster, caster.position().add(0D, 0.8D, 0D), 3.5D,
                        BankaiCombat.finiteDamage(
                                this.damage * 0.45D + BankaiCombat.auraDamage(this.castAura) * 0.15D), false);
                BankaiEffects.arc(level, caster.position().add(0D, 1D, 0D), this.color(), 3D, this.tickCount * 0.6D);
                level.playSound(null, caster.blockPosition(), SoundEvents.PLAYER_ATTACK_SWEEP,
                        SoundSource.PLAYERS, 1.3F, 0.8F + phase * 0.04F);
            }
        }
        // Tick 60, right after the last window, finishes with a 6-block blast at full weapon
        // damage plus three quarters of aura damage, with knockback.
        if (this.tickCount == 60) {
            area(level, caster, caster.position().add(0D, 0.8D, 0D), 6D,
                    BankaiCombat.finiteDamage(
                            this.damage + BankaiCombat.auraDamage(this.castAura) * 0.75D), true);
            BankaiEffects.impact(level, caster.position().add(0D, 1D, 0D), this.color(), 7F);
            level.playSound(null, caster.blockPosition(), SoundEvents.GENERIC_EXPLODE.value(),
                    SoundSource.PLAYERS, 1.5F, 0.8F);
        }
        // The entity follows the caster's new position each tick.
        this.setPos(caster.position());
    }

    private void tickBeam(ServerLevel level, LivingEntity caster) {
        // The beam entity stays on the caster for its whole life.
        this.setPos(caster.position());
        // Lingers after firing until tickCount passes 38, only following the caster.
        if (this.tickCount > 38) { this.discard(); return; }
        // Charge-up arcs every third tick before tick 20, one block ahead of the eyes, with radius
        // growing 0.05 per tick (0.3 at tick 0, 1.2 at tick 18).
        if (this.tickCount < 20 && this.tickCount % 3 == 0)
            BankaiEffects.arc(level, caster.getEyePosition().add(caster.getLookAngle()),
                    this.color(), 0.3D + this.tickCount * 0.05D, this.tickCount * 0.3D);
        // Fires once, on tick 20, from the caster's current eye position and look rather than the
        // cast-time direction.
        if (this.tickCount != 20) return;
        Vec3 from = caster.getEyePosition();
        // Up to 64 blocks, cut short by unloaded chunks, the world border or the first block.
        Vec3 end = beamEnd(level, caster, from, caster.getLookAngle(), 64D);
        RingSpellVisuals.beam(level, caster, from, end, this.color()).width(1.6F);
        // No hit set is needed because the beam fires once; each entity canHit allows within 1.6
        // blocks of the line and with a clear path is hit.
        for (LivingEntity victim : level.getEntitiesOfClass(LivingEntity.class,
                new AABB(from, end).inflate(1.6D), entity -> BankaiCombat.canHit(caster, entity))) {
            if (victim.getBoundingBox().inflate(1.6D).clip(from, end).isEmpty()) continue;
            if (!clearPath(level, caster, from, victim.getBoundingBox().getCenter())) continue;
            // Beam damage is 2.5 times aura damage plus twice the weapon damage, passed through
            // BankaiCombat.finiteDamage.
            if (BankaiCombat.hurt(caster, this, victim,
                    BankaiCombat.finiteDamage(
                            BankaiCombat.auraDamage(this.castAura) * 2.5D
                                    + this.damage * 2F), 4, true))
                BankaiEffects.impact(level, victim.getBoundingBox().getCenter(), this.color(), 2F);
        }
        // The end-point burst and sound play whether or not anything was hit.
        BankaiEffects.impact(level, end, this.color(), 5F);
        level.playSound(null, caster.blockPosition(), SoundEvents.WARDEN_SONIC_BOOM,
                SoundSource.PLAYERS, 2F, 0.65F);
    }

    /**
     * Walks one block at a time up to range, keeping the last point that is in a loaded chunk and
     * inside the world border, then clips that segment against block colliders. Direction should
     * be unit length for range to mean blocks; if even the first point fails, the result is from
     * itself.
     */
    public static Vec3 beamEnd(ServerLevel level, LivingEntity caster, Vec3 from, Vec3 direction, double range) {
        Vec3 end = from;
        for (double distance = 1D; distance <= range; distance += 1D) {
            Vec3 point = from.add(direction.scale(distance));
            if (!level.hasChunkAt(BlockPos.containing(point))
                    || !level.getWorldBorder().isWithinBounds(BlockPos.containing(point))) break;
            end = point;
        }
        return level.clip(new ClipContext(from, end, ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE, caster)).getLocation();
    }

    /**
     * Hits each entity that BankaiCombat.canHit allows near center at most once per call, after a
     * block line-of-sight check from center.
     */
    private void area(ServerLevel level, LivingEntity caster, Vec3 center, double radius,
                      float amount, boolean knockback) {
        for (LivingEntity victim : level.getEntitiesOfClass(LivingEntity.class,
                new AABB(center, center).inflate(radius), entity -> BankaiCombat.canHit(caster, entity))) {
            // Narrows the cube query to a sphere measured from center to the nearest point of the
            // victim's box, so a large entity counts when only partly inside.
            if (victim.getBoundingBox().distanceToSqr(center) > radius * radius) continue;
            if (!clearPath(level, caster, center, victim.getBoundingBox().getCenter())) continue;
            if (BankaiCombat.hurt(caster, this, victim, amount, 3, true)) {
                BankaiEffects.impact(level, victim.getBoundingBox().getCenter(),
                        this.color(), knockback ? 3F : 1.2F);
                if (knockback) {
                    // Pushes horizontally away from center at 1.2 with a 0.4 lift; a victim
                    // directly above or below center gets a zero horizontal vector and only the
                    // lift.
                    Vec3 away = victim.position().subtract(center).multiply(1D, 0D, 1D).normalize();
                    victim.push(away.x * 1.2D, 0.4D, away.z * 1.2D);
                    // hurtMarked makes the server send the new velocity to clients.
                    victim.hurtMarked = true;
                }
            }
        }
    }

    /**
     * True only when no block collider lies between the points; fluids never block.
     */
    private static boolean clearPath(ServerLevel level, LivingEntity caster, Vec3 from, Vec3 to) {
        return level.clip(new ClipContext(from, to, ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE, caster)).getType() == HitResult.Type.MISS;
    }

    /**
     * Moves the caster by delta in quarter steps, keeping the farthest step that stays loaded,
     * inside build height and the world border and free of collisions; the first failing step ends
     * the search. For a 0.48 forward delta it tries 0.12, 0.24, 0.36 and 0.48, so a wall 0.3 ahead
     * leaves the caster 0.24 forward.
     */
    private static void moveCaster(ServerLevel level, LivingEntity caster, Vec3 delta) {
        Vec3 accepted = Vec3.ZERO;
        for (int step = 1; step <= 4; step++) {
            Vec3 offset = delta.scale(step / 4D);
            AABB box = caster.getBoundingBox().move(offset);
            BlockPos feet = BlockPos.containing(caster.position().add(offset));
            if (!level.hasChunkAt(feet) || level.isOutsideBuildHeight(feet)
                    || !level.getWorldBorder().isWithinBounds(box)
                    || !level.noCollision(caster, box)) break;
            accepted = offset;
        }
        Vec3 next = caster.position().add(accepted);
        if (caster instanceof ServerPlayer player) {
            // Players are dismounted and moved with teleportTo; other entities are moved with
            // setPos.
            player.stopRiding();
            player.teleportTo(next.x, next.y, next.z);
        } else caster.setPos(next);
        // Velocity is cleared so vanilla movement adds no drift on top of the scripted step, and
        // hurtMarked sends that to clients.
        caster.setDeltaMovement(Vec3.ZERO);
        caster.hurtMarked = true;
    }

    /**
     * Nothing is saved or loaded; damage, aura, direction and the hit set exist only while the
     * entity is loaded.
     */
    @Override protected void readAdditionalSaveData(CompoundTag tag) {}
    @Override protected void addAdditionalSaveData(CompoundTag tag) {}
}
