// Stand-in for Minecraft's Projectile: an entity with an owner that it may not hit until it has left it.
package net.minecraft.world.entity.projectile;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public abstract class Projectile extends Entity {
    private UUID ownerUUID;
    private Entity cachedOwner;
    private boolean leftOwner;

    protected Projectile(EntityType<? extends Projectile> type, Level level) { super(type, level); }

    public void setOwner(Entity owner) {
        cachedOwner = owner;
        ownerUUID = owner == null ? null : owner.getUUID();
    }

    public Entity getOwner() {
        if (cachedOwner != null && !cachedOwner.isRemoved()) return cachedOwner;
        if (ownerUUID != null && level() instanceof ServerLevel server) cachedOwner = server.getEntity(ownerUUID);
        // On the client a removed cached owner is still returned; vanilla returns null.
        return cachedOwner;
    }

    @Override
    public void tick() {
        // The owner becomes hittable once the projectile's box no longer touches the owner's.
        if (!leftOwner) {
            Entity owner = getOwner();
            // Vanilla tests pickable entities in this box against the owner's root vehicle; only
            // the owner counts here.
            leftOwner = owner == null || !owner.getBoundingBox().intersects(getBoundingBox().expandTowards(getDeltaMovement()).inflate(1.0));
        }
        super.tick();
    }

    protected boolean canHitEntity(Entity target) {
        if (target.isSpectator() || !target.isAlive() || !target.isPickable() && !(target instanceof net.minecraft.world.entity.LivingEntity)) return false;
        return leftOwner || target != getOwner();
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        if (ownerUUID != null) tag.putUUID("Owner", ownerUUID);
        if (leftOwner) tag.putBoolean("LeftOwner", true);
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        if (tag.hasUUID("Owner")) { ownerUUID = tag.getUUID("Owner"); cachedOwner = null; }
        leftOwner = tag.getBoolean("LeftOwner");
    }
}
