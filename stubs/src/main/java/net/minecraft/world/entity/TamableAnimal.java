// Stand-in for Minecraft's TamableAnimal: a mob that can be tamed by an owner, who counts as an ally.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;

public abstract class TamableAnimal extends Mob {
    private boolean tame;
    private UUID ownerUUID;

    protected TamableAnimal(EntityType<? extends TamableAnimal> type, Level level) { super(type, level); }

    public boolean isTame() { return tame; }
    /**
     * The second argument is ignored here. In Minecraft, passing true also calls
     * applyTamingSideEffects.
     */
    public void setTame(boolean tame, boolean applyTamingSideEffects) { this.tame = tame; }
    public UUID getOwnerUUID() { return ownerUUID; }
    public boolean isOwnedBy(LivingEntity entity) { return entity.getUUID().equals(ownerUUID); }

    public LivingEntity getOwner() {
        if (ownerUUID == null) return null;
        return level() instanceof ServerLevel server && server.getEntity(ownerUUID) instanceof LivingEntity owner ? owner : null;
    }

    @Override
    public boolean isAlliedTo(Entity other) {
        if (isTame() && other instanceof LivingEntity living && (isOwnedBy(living) || living instanceof TamableAnimal pet && ownerUUID.equals(pet.ownerUUID))) return true;
        return super.isAlliedTo(other);
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        if (ownerUUID != null) tag.putUUID("Owner", ownerUUID);
        tag.putBoolean("Tame", tame);
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        ownerUUID = tag.hasUUID("Owner") ? tag.getUUID("Owner") : null;
        tame = tag.getBoolean("Tame");
    }
}
