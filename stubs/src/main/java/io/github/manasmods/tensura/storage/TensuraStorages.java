// Stand-in for Tensura's TensuraStorages: each living entity's energies, kept in its persistent NBT.
package io.github.manasmods.tensura.storage;

import io.github.manasmods.tensura.registry.attribute.TensuraAttributes;
import io.github.manasmods.tensura.storage.ep.IExistence;
import net.minecraft.core.Holder;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;

public final class TensuraStorages {
    /** Key in the entity's persistent data; an energy not stored yet reads as its maximum. */
    public static final String KEY = "TensuraExistence";

    private TensuraStorages() {}

    public static IExistence getExistenceFrom(LivingEntity entity) {
        return new Existence(entity);
    }

    private record Existence(LivingEntity entity) implements IExistence {
        private double read(String key, Holder<Attribute> max) {
            CompoundTag data = entity.getPersistentData().getCompound(KEY);
            return data.contains(key) ? data.getDouble(key) : entity.getAttributeValue(max);
        }

        private void write(String key, double value) {
            CompoundTag data = entity.getPersistentData().getCompound(KEY);
            data.putDouble(key, Double.isNaN(value) ? 0 : Math.max(0, value));
            entity.getPersistentData().put(KEY, data);
        }

        @Override public double getMagicule() { return read("Magicule", TensuraAttributes.MAX_MAGICULE); }
        @Override public void setMagicule(double magicule) { write("Magicule", magicule); }
        @Override public double getAura() { return read("Aura", TensuraAttributes.MAX_AURA); }
        @Override public void setAura(double aura) { write("Aura", aura); }
        @Override public double getSpiritualHealth() { return read("SpiritualHealth", TensuraAttributes.MAX_SPIRITUAL_HEALTH); }
        @Override public void setSpiritualHealth(double spiritualHealth) { write("SpiritualHealth", spiritualHealth); }
        /** Values are written straight into the entity's data, so there is nothing left to flush. */
        @Override public void markDirty() {}
    }
}
