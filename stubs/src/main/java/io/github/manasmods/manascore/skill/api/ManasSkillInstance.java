// Stand-in for ManasCore's ManasSkillInstance: one learned skill with mastery, per-mode cooldowns, toggle and tag.
package io.github.manasmods.manascore.skill.api;

import io.github.manasmods.manascore.network.api.util.Changeable;
import io.github.manasmods.manascore.skill.impl.SkillStorage;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;

import java.util.TreeMap;

public class ManasSkillInstance {
    private final ManasSkill skill;
    private int mastery;
    private boolean toggled;
    private CompoundTag tag;
    /** Remaining cooldown per mode in ticks; getters and setters speak seconds. */
    private final TreeMap<Integer, Integer> coolDownTicks = new TreeMap<>();
    private boolean dirty;
    private SkillStorage owningStorage;

    public ManasSkillInstance(ManasSkill skill) {
        this.skill = skill;
    }

    public ManasSkill getSkill() {
        return skill;
    }

    public ResourceLocation getSkillId() {
        return skill.getRegistryName();
    }

    public ManasSkillInstance copy() {
        ManasSkillInstance copy = new ManasSkillInstance(skill);
        copy.mastery = mastery;
        copy.toggled = toggled;
        copy.tag = tag == null ? null : tag.copy();
        copy.coolDownTicks.putAll(coolDownTicks);
        copy.dirty = dirty;
        return copy;
    }

    public CompoundTag getTag() {
        return tag;
    }

    public CompoundTag getOrCreateTag() {
        if (tag == null) tag = new CompoundTag();
        return tag;
    }

    public void markDirty() {
        dirty = true;
        if (owningStorage != null) owningStorage.markDirty();
    }

    public boolean isDirty() {
        return dirty;
    }

    public void resetDirty() {
        dirty = false;
    }

    public boolean hasOwningStorage() {
        return owningStorage != null;
    }

    public SkillStorage getOwningStorage() {
        return owningStorage;
    }

    public void setOwningStorage(SkillStorage storage) {
        this.owningStorage = storage;
    }

    public int getMastery() {
        return mastery;
    }


    public boolean isMastered(LivingEntity entity) {
        return mastery >= skill.getMaxMastery();
    }

    /** One point up to the skill's maximum. */
    public void addMasteryPoint(LivingEntity entity) {
        if (isMastered(entity)) return;
        mastery = Math.min(skill.getMaxMastery(), mastery + 1);
        markDirty();
    }

    public boolean isToggled() {
        return toggled;
    }

    /** Switches the toggle and runs the skill's onToggleOn / onToggleOff. */
    public void setToggled(LivingEntity entity, boolean on) {
        if (toggled == on) return;
        toggled = on;
        if (on) skill.onToggleOn(this, entity);
        else skill.onToggleOff(this, entity);
        markDirty();
    }

    public int getCoolDown(int mode) {
        return (coolDownTicks.getOrDefault(mode, 0) + 19) / 20;
    }

    public void setCoolDown(int seconds, int mode) {
        if (seconds <= 0) coolDownTicks.remove(mode);
        else coolDownTicks.put(mode, seconds * 20);
    }

    /** Sets every mode's cooldown. */
    public void setCoolDowns(int seconds) {
        for (int mode = 0; mode < Math.max(1, skill.getModes(this)); mode++) setCoolDown(seconds, mode);
        if (seconds <= 0) coolDownTicks.clear();
    }

    public boolean onCoolDown(int mode) {
        return coolDownTicks.getOrDefault(mode, 0) > 0;
    }

    /** One game tick off every running cooldown. */
    public void tickCoolDowns() {
        coolDownTicks.replaceAll((mode, ticks) -> ticks - 1);
        coolDownTicks.values().removeIf(ticks -> ticks <= 0);
    }

    public boolean canActivateSkill(LivingEntity entity, int mode) {
        return skill.canActivateSkill(this, entity, mode);
    }

    public boolean canBeToggled(LivingEntity entity) {
        return skill.canBeToggled(this, entity);
    }

    public boolean canTick(LivingEntity entity) {
        return skill.canTick(this, entity);
    }

    public void onTick(LivingEntity entity) {
        skill.onTick(this, entity);
    }

    public void onPressed(LivingEntity entity, int keyNumber, int mode) {
        skill.onPressed(this, entity, keyNumber, mode);
    }

    public boolean onHeld(LivingEntity entity, int heldTicks, int mode) {
        return skill.onHeld(this, entity, heldTicks, mode);
    }

    public void onRelease(LivingEntity entity, int heldTicks, int keyNumber, int mode) {
        skill.onRelease(this, entity, heldTicks, keyNumber, mode);
    }

    public boolean onBeingDamaged(LivingEntity entity, DamageSource source, float amount) {
        return skill.onBeingDamaged(this, entity, source, amount);
    }

    public boolean onTakenDamage(LivingEntity entity, DamageSource source, Changeable<Float> amount) {
        return skill.onTakenDamage(this, entity, source, amount);
    }

    public CompoundTag toNBT() {
        CompoundTag nbt = new CompoundTag();
        nbt.putString("skill", String.valueOf(getSkillId()));
        nbt.putInt("Mastery", mastery);
        nbt.putBoolean("Toggled", toggled);
        CompoundTag cooldowns = new CompoundTag();
        coolDownTicks.forEach((mode, ticks) -> cooldowns.putInt(String.valueOf(mode), ticks));
        cooldowns.putInt("Size", coolDownTicks.isEmpty() ? 0 : coolDownTicks.lastKey() + 1);
        nbt.put("CoolDownTicks", cooldowns);
        if (tag != null) nbt.put("tag", tag.copy());
        return nbt;
    }

    /** Null when the skill id is not registered. */
    public static ManasSkillInstance fromNBT(CompoundTag nbt) {
        ManasSkill skill = SkillAPI.getSkillRegistry().get(ResourceLocation.parse(nbt.getString("skill")));
        if (skill == null) return null;
        ManasSkillInstance instance = skill.createDefaultInstance();
        instance.mastery = nbt.getInt("Mastery");
        instance.toggled = nbt.getBoolean("Toggled");
        CompoundTag cooldowns = nbt.getCompound("CoolDownTicks");
        for (int mode = 0; mode < cooldowns.getInt("Size"); mode++) {
            if (cooldowns.getInt(String.valueOf(mode)) > 0) instance.coolDownTicks.put(mode, cooldowns.getInt(String.valueOf(mode)));
        }
        if (nbt.contains("tag")) instance.tag = nbt.getCompound("tag").copy();
        return instance;
    }
}
