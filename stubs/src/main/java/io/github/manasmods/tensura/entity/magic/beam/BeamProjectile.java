// Stand-in for Tensura's BeamProjectile: a beam from its position to a collide point, drawn as coloured layers.
package io.github.manasmods.tensura.entity.magic.beam;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Level;

import java.awt.Color;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class BeamProjectile extends Projectile {
    private static final EntityDataAccessor<Float> COLLIDE_X = SynchedEntityData.defineId(BeamProjectile.class, EntityDataSerializers.FLOAT);
    private static final EntityDataAccessor<Float> COLLIDE_Y = SynchedEntityData.defineId(BeamProjectile.class, EntityDataSerializers.FLOAT);
    private static final EntityDataAccessor<Float> COLLIDE_Z = SynchedEntityData.defineId(BeamProjectile.class, EntityDataSerializers.FLOAT);
    /** Last tick's end point, for interpolating the drawn end. */
    public double prevCollidePosX, prevCollidePosY, prevCollidePosZ;
    /** Layers to draw, outermost first: colour to width. */
    public final Map<Color, Float> beamColorAndSize = new LinkedHashMap<>();

    protected BeamProjectile(EntityType<? extends BeamProjectile> type, Level level) {
        super(type, level);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        builder.define(COLLIDE_X, 0F);
        builder.define(COLLIDE_Y, 0F);
        builder.define(COLLIDE_Z, 0F);
    }

    public void setCollidePos(float x, float y, float z) {
        entityData.set(COLLIDE_X, x);
        entityData.set(COLLIDE_Y, y);
        entityData.set(COLLIDE_Z, z);
    }

    public float getCollideX() { return entityData.get(COLLIDE_X); }
    public float getCollideY() { return entityData.get(COLLIDE_Y); }
    public float getCollideZ() { return entityData.get(COLLIDE_Z); }

    public abstract ResourceLocation[] getTextureLocation();

    @Override
    public void tick() {
        prevCollidePosX = getCollideX();
        prevCollidePosY = getCollideY();
        prevCollidePosZ = getCollideZ();
        super.tick();
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putFloat("CollideX", getCollideX());
        tag.putFloat("CollideY", getCollideY());
        tag.putFloat("CollideZ", getCollideZ());
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        setCollidePos(tag.getFloat("CollideX"), tag.getFloat("CollideY"), tag.getFloat("CollideZ"));
    }
}
