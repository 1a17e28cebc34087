// Stand-in for Minecraft's Entity: position, motion, rotation, box, NBT, synched data and ticking.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.DoubleTag;
import net.minecraft.nbt.FloatTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.SyncedDataHolder;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.portal.DimensionTransition;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityEvent;

public abstract class Entity implements SyncedDataHolder {
    private static final AtomicInteger ENTITY_COUNTER = new AtomicInteger();

    public enum RemovalReason {
        KILLED(true, false), DISCARDED(true, false), UNLOADED_TO_CHUNK(false, true), UNLOADED_WITH_PLAYER(false, false), CHANGED_DIMENSION(false, false);

        private final boolean destroy, save;
        RemovalReason(boolean destroy, boolean save) { this.destroy = destroy; this.save = save; }
        public boolean shouldDestroy() { return destroy; }
        public boolean shouldSave() { return save; }
    }

    private final EntityType<?> type;
    private Level level;
    private int id = ENTITY_COUNTER.incrementAndGet();
    protected UUID uuid = UUID.randomUUID();
    protected final RandomSource random = RandomSource.create();
    protected final SynchedEntityData entityData;
    private Vec3 position = Vec3.ZERO;
    private Vec3 deltaMovement = Vec3.ZERO;
    private float yRot, xRot;
    public float yRotO, xRotO;
    public double xo, yo, zo;
    private AABB bb;
    private EntityDimensions dimensions;
    private float eyeHeight;
    public int tickCount;
    public float fallDistance;
    public int invulnerableTime;
    public boolean noPhysics, noCulling, hurtMarked;
    protected boolean onGround;
    private boolean noGravity, invulnerable, invisible, customNameVisible;
    private int remainingFireTicks;
    private int airSupply = getMaxAirSupply();
    private RemovalReason removalReason;
    private CompoundTag persistentData;
    private Component customName;
    private Entity vehicle;
    private final List<Entity> passengers = new ArrayList<>();

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        this.dimensions = type.getDimensions();
        this.eyeHeight = dimensions.eyeHeight();
        SynchedEntityData.Builder builder = new SynchedEntityData.Builder(this);
        defineSynchedData(builder);
        this.entityData = builder.build();
        setPos(0, 0, 0);
    }

    protected abstract void defineSynchedData(SynchedEntityData.Builder builder);
    protected abstract void readAdditionalSaveData(CompoundTag tag);
    protected abstract void addAdditionalSaveData(CompoundTag tag);
    @Override public void onSyncedDataUpdated(EntityDataAccessor<?> accessor) {}

    public Level level() { return level; }
    public void setLevel(Level level) { this.level = level; }
    public MinecraftServer getServer() { return level.getServer(); }
    public RegistryAccess registryAccess() { return level.registryAccess(); }
    /**
     * Builds a new DamageSources on each call, whereas vanilla returns the level's shared
     * instance.
     */
    public DamageSources damageSources() { return new DamageSources(registryAccess()); }
    public EntityType<?> getType() { return type; }
    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public UUID getUUID() { return uuid; }
    public SynchedEntityData getEntityData() { return entityData; }
    public RandomSource getRandom() { return random; }

    // NeoForge: true once a level tracks this entity.
    public boolean isAddedToLevel() { return level != null && level.getEntity(id) == this; }

    // ---- ticking ----
    public void tick() { baseTick(); }

    /**
     * Handles only burning and falling below the world, while vanilla baseTick also handles water,
     * lava, portals and more.
     */
    public void baseTick() {
        if (remainingFireTicks > 0) {
            if (fireImmune()) remainingFireTicks = Math.max(0, remainingFireTicks - 4);
            else {
                if (remainingFireTicks % 20 == 0 && !level.isClientSide()) hurt(damageSources().onFire(), 1.0F);
                remainingFireTicks--;
            }
        }
        if (getY() < level.getMinBuildHeight() - 64) onBelowWorld();
    }

    protected void onBelowWorld() { discard(); }

    public void setOldPosAndRot() {
        xo = getX(); yo = getY(); zo = getZ();
        yRotO = yRot; xRotO = xRot;
    }

    // ---- position ----
    public double getX() { return position.x; }
    public double getY() { return position.y; }
    public double getZ() { return position.z; }
    public Vec3 position() { return position; }
    public BlockPos blockPosition() { return BlockPos.containing(position); }
    public Vec3 getEyePosition() { return position.add(0, eyeHeight, 0); }
    public float getEyeHeight() { return eyeHeight; }
    public double getEyeY() { return position.y + eyeHeight; }

    public void setPos(double x, double y, double z) {
        position = new Vec3(x, y, z);
        bb = makeBoundingBox();
    }
    public void setPos(Vec3 pos) { setPos(pos.x, pos.y, pos.z); }

    public void moveTo(double x, double y, double z, float yaw, float pitch) {
        setPos(x, y, z);
        setYRot(yaw);
        setXRot(pitch);
        setOldPosAndRot();
    }
    public void moveTo(Vec3 pos) { moveTo(pos.x, pos.y, pos.z, yRot, xRot); }

    public void teleportTo(double x, double y, double z) { moveTo(x, y, z, yRot, xRot); }

    public void lerpTo(double x, double y, double z, float yaw, float pitch, int steps) {
        setPos(x, y, z);
        setYRot(yaw);
        setXRot(pitch);
    }

    public Vec3 getDeltaMovement() { return deltaMovement; }
    public void setDeltaMovement(Vec3 motion) { deltaMovement = motion; }
    public void setDeltaMovement(double x, double y, double z) { deltaMovement = new Vec3(x, y, z); }
    public void push(double x, double y, double z) {
        deltaMovement = deltaMovement.add(x, y, z);
    }
    public boolean onGround() { return onGround; }

    // Moves by the given offset, stopping each axis at the first collision (y, then x, then z).
    public void move(Vec3 offset) {
        if (noPhysics) { setPos(position.add(offset)); return; }
        AABB box = getBoundingBox();
        // Vanilla computes exact clearance against block shapes, but allowed() bisects 10 times,
        // so a blocked move can stop up to about 1/1024 of its length short of the surface.
        double dy = allowed(box, 0, offset.y, 0);
        box = box.move(0, dy, 0);
        double dx = allowed(box, offset.x, 0, 0);
        box = box.move(dx, 0, 0);
        double dz = allowed(box, 0, 0, offset.z);
        onGround = offset.y < 0 && dy != offset.y;
        if (dy < 0) fallDistance -= (float) dy;
        if (onGround) { if (fallDistance > 0) causeFallDamage(fallDistance); fallDistance = 0; }
        if (dx != offset.x || dy != offset.y || dz != offset.z)
            deltaMovement = new Vec3(dx == offset.x ? deltaMovement.x : 0, dy == offset.y ? deltaMovement.y : 0, dz == offset.z ? deltaMovement.z : 0);
        setPos(position.add(dx, dy, dz));
    }

    protected void causeFallDamage(float distance) {}

    // The part of a one-axis move that stays clear of blocks, found by bisection (to ~1/1000 of it).
    private double allowed(AABB box, double x, double y, double z) {
        if (x == 0 && y == 0 && z == 0 || level.noCollision(this, box.move(x, y, z))) return x + y + z;
        double lo = 0, hi = 1;
        for (int i = 0; i < 10; i++) {
            double mid = (lo + hi) / 2;
            if (level.noCollision(this, box.move(x * mid, y * mid, z * mid))) lo = mid; else hi = mid;
        }
        return (x + y + z) * lo;
    }


    // ---- rotation and look ----
    public float getYRot() { return yRot; }
    public float getXRot() { return xRot; }
    public void setYRot(float yaw) { if (Float.isFinite(yaw)) yRot = yaw; }
    public void setXRot(float pitch) { if (Float.isFinite(pitch)) xRot = Mth.clamp(pitch % 360.0F, -90.0F, 90.0F); }
    public float getYHeadRot() { return 0F; }
    public void setYHeadRot(float yaw) {}
    public Vec3 getLookAngle() { return calculateViewVector(xRot, yRot); }
    /**
     * The partial tick is ignored here, whereas vanilla interpolates between the previous and
     * current rotation with it.
     */
    public Vec3 getViewVector(float partial) { return getLookAngle(); }

    protected static Vec3 calculateViewVector(float pitch, float yaw) {
        double p = pitch * (Math.PI / 180.0), y = -yaw * (Math.PI / 180.0);
        double cy = Math.cos(y), sy = Math.sin(y), cp = Math.cos(p), sp = Math.sin(p);
        return new Vec3(sy * cp, -sp, cy * cp);
    }

    // Ray from the eyes along the look direction, stopping at the first block.
    public HitResult pick(double distance, float partialTick, boolean hitFluids) {
        Vec3 from = getEyePosition(), to = from.add(getViewVector(partialTick).scale(distance));
        return level.clip(new ClipContext(from, to, ClipContext.Block.OUTLINE, hitFluids ? ClipContext.Fluid.ANY : ClipContext.Fluid.NONE, this));
    }

    // ---- size ----
    public AABB getBoundingBox() { return bb; }
    protected AABB makeBoundingBox() { return dimensions.makeBoundingBox(position); }
    public float getBbWidth() { return dimensions.width(); }
    public float getBbHeight() { return dimensions.height(); }
    public Pose getPose() { return Pose.STANDING; }
    public EntityDimensions getDimensions(Pose pose) { return type.getDimensions(); }

    public void refreshDimensions() {
        EntityDimensions old = dimensions;
        EntityEvent.Size event = new EntityEvent.Size(this, getPose(), getDimensions(getPose()));
        NeoForge.EVENT_BUS.post(event);
        dimensions = event.getNewSize();
        eyeHeight = dimensions.eyeHeight();
        if (!old.equals(dimensions)) bb = makeBoundingBox();
    }

    // ---- state ----
    public boolean isNoGravity() { return noGravity; }
    public void setNoGravity(boolean value) { noGravity = value; }
    public void setInvulnerable(boolean value) { invulnerable = value; }
    public boolean isInvisible() { return invisible; }
    public boolean isSpectator() { return false; }
    public boolean isPickable() { return false; }
    public boolean isCrouching() { return getPose() == Pose.CROUCHING; }
    public boolean fireImmune() { return type.fireImmune(); }
    public int getRemainingFireTicks() { return remainingFireTicks; }
    public void setRemainingFireTicks(int ticks) { remainingFireTicks = ticks; }
    public void clearFire() { remainingFireTicks = 0; }
    public int getMaxAirSupply() { return 300; }
    public int getAirSupply() { return airSupply; }
    public void setAirSupply(int air) { airSupply = air; }
    public boolean isAlliedTo(Entity other) { return false; }

    public boolean isInvulnerableTo(DamageSource source) {
        // Vanilla also blocks fire damage to fire-immune entities and lets creative players hit
        // invulnerable ones; this stub checks only removal and the invulnerable flag.
        return isRemoved() || invulnerable && !source.is(net.minecraft.tags.DamageTypeTags.BYPASSES_INVULNERABILITY);
    }

    public boolean hurt(DamageSource source, float amount) {
        if (isInvulnerableTo(source)) return false;
        markHurt();
        return false;
    }

    protected void markHurt() { hurtMarked = true; }

    public void kill() { remove(RemovalReason.KILLED); }

    // ---- names ----
    public void setCustomName(Component name) { customName = name; }
    public void setCustomNameVisible(boolean visible) { customNameVisible = visible; }
    public Component getName() { return customName != null ? customName : Component.translatable(type.getDescriptionId()); }
    /**
     * Vanilla adds team formatting and a hover event to the name, but this stub returns the name
     * unchanged.
     */
    public Component getDisplayName() { return getName(); }
    public String getScoreboardName() { return uuid.toString(); }

    public SoundSource getSoundSource() { return SoundSource.NEUTRAL; }
    public void playSound(SoundEvent sound, float volume, float pitch) {
        if (!isSilent()) level.playSound(null, getX(), getY(), getZ(), sound, getSoundSource(), volume, pitch);
    }
    public boolean isSilent() { return false; }

    // ---- removal ----
    public boolean isRemoved() { return removalReason != null; }
    public RemovalReason getRemovalReason() { return removalReason; }
    public void discard() { remove(RemovalReason.DISCARDED); }
    public void remove(RemovalReason reason) { setRemoved(reason); }
    public void setRemoved(RemovalReason reason) {
        if (removalReason == null) removalReason = reason;
        // Vanilla ejects passengers for every removal reason and notifies the level's entity
        // callback, but here passengers are ejected only when the reason destroys the entity.
        if (removalReason.shouldDestroy()) { stopRiding(); ejectPassengers(); }
    }
    public void unsetRemoved() { removalReason = null; }
    public boolean isAlive() { return !isRemoved(); }

    // ---- riding ----
    public List<Entity> getPassengers() { return List.copyOf(passengers); }
    public boolean isPassenger() { return vehicle != null; }
    public boolean isVehicle() { return !passengers.isEmpty(); }
    public boolean startRiding(Entity target) {
        // Vanilla also refuses a vehicle that cannot take passengers or that rides this entity
        // somewhere up its chain, but this stub checks only itself and the current vehicle, so
        // riding loops are possible.
        if (target == this || target == vehicle) return false;
        stopRiding();
        vehicle = target;
        target.passengers.add(this);
        return true;
    }
    public void stopRiding() {
        if (vehicle != null) { vehicle.passengers.remove(this); vehicle = null; }
    }
    public void ejectPassengers() { for (Entity passenger : getPassengers()) passenger.stopRiding(); }

    // ---- dimension change: the entity is re-created in the target level, the original removed ----
    public Entity changeDimension(DimensionTransition transition) {
        ServerLevel target = transition.newLevel();
        if (!(level instanceof ServerLevel) || isRemoved()) return null;
        Entity copy = type.create(target);
        if (copy == null) return null;
        stopRiding();
        ejectPassengers();
        copy.restoreFrom(this);
        copy.moveTo(transition.pos().x, transition.pos().y, transition.pos().z, transition.yRot(), copy.getXRot());
        copy.setDeltaMovement(transition.speed());
        target.addFreshEntity(copy);
        remove(RemovalReason.CHANGED_DIMENSION);
        transition.postDimensionTransition().onTransition(copy);
        return copy;
    }

    public void restoreFrom(Entity other) {
        CompoundTag tag = other.saveWithoutId(new CompoundTag());
        tag.remove("Dimension");
        load(tag);
    }

    // ---- NBT ----
    public CompoundTag getPersistentData() {
        if (persistentData == null) persistentData = new CompoundTag();
        return persistentData;
    }

    public boolean saveAsPassenger(CompoundTag tag) {
        if (removalReason != null && !removalReason.shouldSave()) return false;
        return save(tag);
    }

    public boolean save(CompoundTag tag) {
        // Vanilla save returns false for an entity that is riding, since its vehicle saves it, and
        // it also checks the removal reason; this stub skips both checks.
        if (!type.canSerialize()) return false;
        tag.putString("id", EntityType.getKey(type).toString());
        saveWithoutId(tag);
        return true;
    }

    public CompoundTag saveWithoutId(CompoundTag tag) {
        tag.put("Pos", doubles(getX(), getY(), getZ()));
        tag.put("Motion", doubles(deltaMovement.x, deltaMovement.y, deltaMovement.z));
        ListTag rotation = new ListTag();
        rotation.add(FloatTag.valueOf(yRot));
        rotation.add(FloatTag.valueOf(xRot));
        tag.put("Rotation", rotation);
        tag.putFloat("FallDistance", fallDistance);
        tag.putShort("Fire", (short) remainingFireTicks);
        tag.putShort("Air", (short) airSupply);
        tag.putBoolean("OnGround", onGround);
        tag.putBoolean("Invulnerable", invulnerable);
        tag.putUUID("UUID", uuid);
        // Vanilla stores the custom name as serialized component JSON, but this stub stores only
        // its plain text, and load reads it back as a literal, so any styling is lost.
        if (customName != null) tag.putString("CustomName", customName.getString());
        if (customNameVisible) tag.putBoolean("CustomNameVisible", true);
        if (noGravity) tag.putBoolean("NoGravity", true);
        if (persistentData != null) tag.put("NeoForgeData", persistentData.copy());
        addAdditionalSaveData(tag);
        if (isVehicle()) {
            ListTag list = new ListTag();
            for (Entity passenger : passengers) {
                CompoundTag p = new CompoundTag();
                if (passenger.saveAsPassenger(p)) list.add(p);
            }
            if (list.size() > 0) tag.put("Passengers", list);
        }
        return tag;
    }

    public void load(CompoundTag tag) {
        ListTag pos = tag.getList("Pos", Tag.TAG_DOUBLE);
        ListTag motion = tag.getList("Motion", Tag.TAG_DOUBLE);
        ListTag rotation = tag.getList("Rotation", Tag.TAG_FLOAT);
        // Vanilla zeroes any motion component above 10 in magnitude and throws on a non-finite
        // position, but this stub applies the saved values unchecked.
        if (motion.size() == 3) setDeltaMovement(motion.getDouble(0), motion.getDouble(1), motion.getDouble(2));
        if (pos.size() == 3) setPos(pos.getDouble(0), pos.getDouble(1), pos.getDouble(2));
        if (rotation.size() == 2) { setYRot(rotation.getFloat(0)); setXRot(rotation.getFloat(1)); }
        setOldPosAndRot();
        fallDistance = tag.getFloat("FallDistance");
        remainingFireTicks = tag.getShort("Fire");
        if (tag.contains("Air")) airSupply = tag.getShort("Air");
        onGround = tag.getBoolean("OnGround");
        invulnerable = tag.getBoolean("Invulnerable");
        if (tag.hasUUID("UUID")) uuid = tag.getUUID("UUID");
        customName = tag.contains("CustomName") ? Component.literal(tag.getString("CustomName")) : null;
        customNameVisible = tag.getBoolean("CustomNameVisible");
        noGravity = tag.getBoolean("NoGravity");
        if (tag.contains("NeoForgeData")) persistentData = tag.getCompound("NeoForgeData").copy();
        readAdditionalSaveData(tag);
    }

    protected static ListTag doubles(double... values) {
        ListTag list = new ListTag();
        for (double v : values) list.add(DoubleTag.valueOf(v));
        return list;
    }

    public double distanceTo(Entity other) { return Math.sqrt(distanceToSqr(other)); }
    public double distanceToSqr(Entity other) { return position.distanceToSqr(other.position); }
    public double distanceToSqr(Vec3 pos) { return position.distanceToSqr(pos); }

    @Override public String toString() {
        return getClass().getSimpleName() + "['" + getName().getString() + "'/" + id + ", x=" + String.format("%.2f", getX()) + ", y=" + String.format("%.2f", getY()) + ", z=" + String.format("%.2f", getZ()) + "]";
    }
}
