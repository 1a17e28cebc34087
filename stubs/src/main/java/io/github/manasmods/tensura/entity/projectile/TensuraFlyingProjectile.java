// Stand-in for Tensura's TensuraFlyingProjectile: a skill projectile that waits beside its owner, launches and hits in a radius.
package io.github.manasmods.tensura.entity.projectile;

import io.github.manasmods.manascore.skill.api.EntityEvents;
import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.ability.magic.Element;
import io.github.manasmods.tensura.damage.TensuraDamageSource;
import io.github.manasmods.tensura.damage.TensuraDamageTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import java.util.Comparator;
import java.util.Optional;

public abstract class TensuraFlyingProjectile extends Projectile {
    private static final EntityDataAccessor<Float> SIZE = SynchedEntityData.defineId(TensuraFlyingProjectile.class, EntityDataSerializers.FLOAT);
    private static final EntityDataAccessor<Boolean> VISIBLE = SynchedEntityData.defineId(TensuraFlyingProjectile.class, EntityDataSerializers.BOOLEAN);
    private static final EntityDataAccessor<Integer> DELAY = SynchedEntityData.defineId(TensuraFlyingProjectile.class, EntityDataSerializers.INT);
    /** Flying projectiles are dropped after this many ticks. */
    private static final int LIFETIME = 200;
    private float size = 1F, damage, secondaryDamage, hitRadius = 0.5F, speed = 1F, lookDistance;
    private boolean ignoreInvulnerabilityOnHit, elementalAttack;
    private Element element = Element.NONE;
    private Vec3 ownerOffset, targetOffset = Vec3.ZERO;
    private ManasSkillInstance skillInstance;
    private int skillMode;

    protected TensuraFlyingProjectile(EntityType<? extends TensuraFlyingProjectile> type, Level level) {
        super(type, level);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        builder.define(SIZE, 1F);
        builder.define(VISIBLE, true);
        builder.define(DELAY, 0);
    }

    /** The skill cast that made the projectile: its damage sources carry this instance and mode. */
    public void setSkill(Entity owner, ManasSkillInstance instance, ManasSkill skill, int mode) {
        setOwner(owner);
        this.skillInstance = instance;
        this.skillMode = mode;
    }

    public void setSize(float size) {
        this.size = size;
        entityData.set(SIZE, size);
        refreshDimensions();
    }

    public float getSize() { return entityData.get(SIZE); }
    public void setVisible(boolean visible) { entityData.set(VISIBLE, visible); }
    public boolean isVisible() { return entityData.get(VISIBLE); }
    public void setDamage(float damage) { this.damage = damage; }
    public void setSecondaryDamage(float damage) { this.secondaryDamage = damage; }
    public void setIgnoreInvulnerabilityOnHit(boolean ignore) { this.ignoreInvulnerabilityOnHit = ignore; }
    public void setHitRadius(float radius) { this.hitRadius = radius; }
    public void setSpeed(float speed) { this.speed = speed; }
    /** Distance along the owner's look to the point the projectile launches at; 0 launches along the look. */
    public void setLookDistance(float distance) { this.lookDistance = distance; }
    public void setDelayTick(int ticks) { entityData.set(DELAY, ticks); }
    public int getDelayTick() { return entityData.get(DELAY); }
    public void setElement(Element element) { this.element = element; }
    public void setElementalAttack(boolean elemental) { this.elementalAttack = elemental; }
    /** Where it waits during the delay, in the owner's frame: x to the right, y up, z ahead. */
    public void setOwnerOffset(Vec3 offset) { this.ownerOffset = offset; }
    /** Shift of the launch target, in the owner's frame. */
    public void setTargetOffset(Vec3 offset) { this.targetOffset = offset; }

    @Override
    public EntityDimensions getDimensions(Pose pose) {
        EntityDimensions dimensions = super.getDimensions(pose);
        return size > 0 ? dimensions.scale(size) : dimensions;
    }

    public ResourceKey<DamageType> getDamageType() { return TensuraDamageTypes.MAGIC_GENERIC; }
    public boolean shouldDiscardInLava() { return true; }
    public boolean shouldDiscardInWater() { return true; }
    public ResourceLocation getTexture() { return ResourceLocation.fromNamespaceAndPath("tensura", "textures/entity/projectiles/" + EntityType.getKey(getType()).getPath() + ".png"); }
    public Optional<SoundEvent> hitSound() { return Optional.empty(); }
    public void hitParticles(double x, double y, double z) {}
    public void flyingParticles() {}

    /** Moves to the owner offset (in world axes) while waiting to launch. */
    public void updateDelayPosition() {
        if (ownerOffset != null && getOwner() != null) setPos(getOwner().position().add(ownerOffset));
    }

    /** Launch velocity: speed toward the looked-at point (plus target offset), or along the owner's look. */
    private Vec3 launchVelocity() {
        Entity owner = getOwner();
        if (owner == null) return getDeltaMovement();
        Vec3 direction = owner.getLookAngle();
        if (lookDistance > 0) {
            Vec3 target = owner.getEyePosition().add(direction.scale(lookDistance)).add(targetOffset);
            if (target.distanceToSqr(position()) > 1.0E-6) direction = target.subtract(position());
        }
        return direction.normalize().scale(speed);
    }

    @Override
    public void tick() {
        super.tick();
        int delay = getDelayTick();
        if (delay > 0) {
            updateDelayPosition();
            setDeltaMovement(Vec3.ZERO);
            setDelayTick(delay - 1);
            if (delay == 1) setDeltaMovement(launchVelocity());
            return;
        }
        if (tickCount > LIFETIME) {
            discard();
            return;
        }
        Vec3 motion = getDeltaMovement();
        if (!isNoGravity()) motion = motion.add(0, -0.05, 0);
        Vec3 from = position(), to = from.add(motion);
        if (!level().isClientSide()) {
            HitResult block = noPhysics ? null : level().clip(new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this));
            if (block != null && block.getType() != HitResult.Type.MISS) to = block.getLocation();
            Vec3 start = from, end = to;
            Optional<Entity> target = level().getEntitiesOfClass(Entity.class, new AABB(from, to).inflate(hitRadius + 2.0),
                            entity -> entity != this && entity != getOwner() && canHitEntity(entity) && (entity.getBoundingBox().inflate(hitRadius).contains(start)
                                    || entity.getBoundingBox().inflate(hitRadius).clip(start, end).isPresent()))
                    .stream().min(Comparator.comparingDouble(entity -> entity.distanceToSqr(start)));
            if (target.isPresent()) {
                hitEntity(target.get(), EntityEvents.ProjectileHitResult.DEFAULT);
                onImpact(target.get().getBoundingBox().getCenter());
                return;
            }
            if (block instanceof BlockHitResult && block.getType() != HitResult.Type.MISS) {
                onImpact(to);
                return;
            }
        }
        setDeltaMovement(motion);
        setPos(to);
        flyingParticles();
    }

    private void onImpact(Vec3 at) {
        hitParticles(at.x, at.y, at.z);
        hitSound().ifPresent(sound -> playSound(sound, 1F, 1F));
        discard();
    }

    /** Deals damage + secondary damage through a source of getDamageType() caused by the owner; true if it landed. */
    protected boolean hitEntity(Entity entity, EntityEvents.ProjectileHitResult result) {
        if (result == EntityEvents.ProjectileHitResult.PASS || result == EntityEvents.ProjectileHitResult.HIT_NO_DAMAGE) return false;
        float amount = damage + secondaryDamage;
        if (amount <= 0) return false;
        DamageSource source = TensuraDamageTypes.getIndirectEntityDamageSource(level(), getDamageType(), getOwner(), this);
        ((TensuraDamageSource) source).tensura$setAbilityInstance(skillInstance);
        ((TensuraDamageSource) source).tensura$setAbilityMode(skillMode);
        if (ignoreInvulnerabilityOnHit) entity.invulnerableTime = 0;
        return entity.hurt(source, amount);
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putFloat("Size", size);
        tag.putFloat("Damage", damage);
        tag.putFloat("SecondaryDamage", secondaryDamage);
        tag.putFloat("HitRadius", hitRadius);
        tag.putFloat("Speed", speed);
        tag.putFloat("LookDistance", lookDistance);
        tag.putInt("Delay", getDelayTick());
        tag.putBoolean("IgnoreInvulnerability", ignoreInvulnerabilityOnHit);
        tag.putBoolean("Visible", isVisible());
        tag.putString("Element", element.name());
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        setSize(tag.getFloat("Size"));
        damage = tag.getFloat("Damage");
        secondaryDamage = tag.getFloat("SecondaryDamage");
        hitRadius = tag.getFloat("HitRadius");
        speed = tag.getFloat("Speed");
        lookDistance = tag.getFloat("LookDistance");
        setDelayTick(tag.getInt("Delay"));
        ignoreInvulnerabilityOnHit = tag.getBoolean("IgnoreInvulnerability");
        setVisible(tag.getBoolean("Visible"));
        if (tag.contains("Element")) element = Element.valueOf(tag.getString("Element"));
    }
}
