// Stand-in for ManasCore's SkillStorage: an entity's learned skills, held keys and slots, kept in its persistent NBT.
package io.github.manasmods.manascore.skill.impl;

import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.TreeMap;

public class SkillStorage {
    /** Key of the storage in the entity's persistent data, which the entity saves with itself. */
    public static final String KEY = "ManasCoreSkills";
    private final LivingEntity owner;
    private final Map<ResourceLocation, ManasSkillInstance> skills = new LinkedHashMap<>();
    private final List<TickingSkill> heldSkills = new ArrayList<>();
    /** Skill key number to the skill placed on it. */
    private final Map<Integer, ResourceLocation> slots = new TreeMap<>();
    /** The tag last written to (or read from) the persistent data; another one there means a reload. */
    private CompoundTag written;

    public SkillStorage(LivingEntity owner) {
        this.owner = owner;
    }

    public LivingEntity getOwner() {
        return owner;
    }

    public Collection<ManasSkillInstance> getLearnedSkills() {
        return Collections.unmodifiableCollection(skills.values());
    }

    public Optional<ManasSkillInstance> getSkill(ManasSkill skill) {
        ResourceLocation id = skill.getRegistryName();
        return id == null ? Optional.empty() : Optional.ofNullable(skills.get(id));
    }

    public boolean learnSkill(ManasSkill skill) {
        return learnSkill(skill.createDefaultInstance());
    }

    /** False when the skill is unregistered or already learned. */
    public boolean learnSkill(ManasSkillInstance instance) {
        ResourceLocation id = instance.getSkillId();
        if (id == null || skills.containsKey(id)) return false;
        skills.put(id, instance);
        instance.setOwningStorage(this);
        markDirty();
        return true;
    }

    public boolean forgetSkill(ManasSkill skill) {
        Optional<ManasSkillInstance> instance = getSkill(skill);
        if (instance.isEmpty()) return false;
        instance.get().setToggled(owner, false);
        heldSkills.removeIf(held -> held.getSkill() == skill);
        slots.values().removeIf(instance.get().getSkillId()::equals);
        skills.remove(instance.get().getSkillId());
        instance.get().setOwningStorage(null);
        markDirty();
        return true;
    }

    public Collection<TickingSkill> getHeldSkills() {
        return Collections.unmodifiableList(heldSkills);
    }

    public void setSlot(int keyNumber, ManasSkill skill) {
        if (skill == null) slots.remove(keyNumber);
        else slots.put(keyNumber, skill.getRegistryName());
        markDirty();
    }

    /** Key number to the skill placed on it (the console presses a skill's own key). */
    public Map<Integer, ResourceLocation> getSlots() {
        return Collections.unmodifiableMap(slots);
    }

    public boolean isInSlot(ManasSkill skill) {
        return slots.containsValue(skill.getRegistryName());
    }

    /**
     * A key press: the skill goes on that key, onPressed runs once and the key counts as held
     * until onHeld stops or the key is released. False when the skill may not be used now or
     * that mode is cooling down (the cooldown is the key's check, not the skill's).
     */
    public boolean startHoldSkill(ManasSkillInstance instance, int keyNumber, int mode) {
        if (instance.getOwningStorage() != this || !instance.canActivateSkill(owner, mode) || instance.onCoolDown(mode)) return false;
        slots.put(keyNumber, instance.getSkillId());
        instance.onPressed(owner, keyNumber, mode);
        if (heldSkills.stream().noneMatch(held -> held.matches(instance.getSkill(), mode, keyNumber)))
            heldSkills.add(new TickingSkill(instance, keyNumber, mode));
        markDirty();
        return true;
    }

    /** The key is let go: the hold ends and onRelease runs with the ticks it was held. */
    public boolean handleSkillRelease(ManasSkillInstance instance, int keyNumber, int mode) {
        if (instance.getOwningStorage() != this) return false;
        int heldTicks = 0;
        for (TickingSkill held : List.copyOf(heldSkills)) {
            if (held.matches(instance.getSkill(), mode, keyNumber)) {
                heldTicks = held.getDuration();
                heldSkills.remove(held);
            }
        }
        instance.onRelease(owner, heldTicks, keyNumber, mode);
        markDirty();
        return true;
    }

    /** Flips the toggle when the skill allows it. */
    public boolean handleSkillToggle(ManasSkillInstance instance) {
        if (instance.getOwningStorage() != this || !instance.canBeToggled(owner) && !instance.isToggled()) return false;
        instance.setToggled(owner, !instance.isToggled());
        return true;
    }

    /** Every storage ticks with its entity; kept for the mod's call. */
    public void markActiveTick() {
    }

    /** Called after the entity's tick: cooldowns, ticking skills, held keys, then the save. */
    public void tick() {
        for (ManasSkillInstance instance : List.copyOf(skills.values())) {
            instance.tickCoolDowns();
            if (skills.containsValue(instance) && instance.canTick(owner)) instance.onTick(owner);
        }
        for (TickingSkill held : List.copyOf(heldSkills)) {
            if (!heldSkills.contains(held)) continue;
            if (!owner.isAlive() || !skills.containsValue(held.getInstance()) || !held.tick(owner)) heldSkills.remove(held);
        }
        if (!skills.isEmpty() || written != null) save();
    }

    public void markDirty() {
        save();
    }

    private void save() {
        CompoundTag tag = new CompoundTag();
        int i = 0;
        for (ManasSkillInstance instance : skills.values()) {
            tag.put(String.valueOf(i++), instance.toNBT());
            instance.resetDirty();
        }
        tag.putInt("Size", i);
        CompoundTag slotTag = new CompoundTag();
        slots.forEach((key, id) -> slotTag.putString(String.valueOf(key), id.toString()));
        slotTag.putInt("Size", slots.isEmpty() ? 0 : ((TreeMap<Integer, ResourceLocation>) slots).lastKey() + 1);
        tag.put("Slots", slotTag);
        owner.getPersistentData().put(KEY, tag);
        written = tag;
    }

    /** Whether the tag in the entity's data is the one this storage holds (used by SkillAPI). */
    public static boolean isWritten(SkillStorage storage, CompoundTag saved) {
        return storage.written == saved;
    }

    /** A storage built from the saved tag, or empty when there is none (used by SkillAPI). */
    public static SkillStorage read(LivingEntity owner, CompoundTag saved) {
        SkillStorage storage = new SkillStorage(owner);
        if (saved != null) storage.load(saved);
        return storage;
    }

    private void load(CompoundTag tag) {
        for (int i = 0; i < tag.getInt("Size"); i++) {
            ManasSkillInstance instance = ManasSkillInstance.fromNBT(tag.getCompound(String.valueOf(i)));
            if (instance == null) continue;
            skills.put(instance.getSkillId(), instance);
            instance.setOwningStorage(this);
        }
        CompoundTag slotTag = tag.getCompound("Slots");
        for (int key = 0; key < slotTag.getInt("Size"); key++) {
            if (slotTag.contains(String.valueOf(key))) slots.put(key, ResourceLocation.parse(slotTag.getString(String.valueOf(key))));
        }
        written = tag;
    }
}
