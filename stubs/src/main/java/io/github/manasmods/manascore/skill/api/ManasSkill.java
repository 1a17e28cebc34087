// Stand-in for ManasCore's ManasSkill: a registered skill type with the hooks the game calls on its instances.
package io.github.manasmods.manascore.skill.api;

import io.github.manasmods.manascore.network.api.util.Changeable;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;

public class ManasSkill {
    public ManasSkillInstance createDefaultInstance() {
        return new ManasSkillInstance(this);
    }

    public ResourceLocation getRegistryName() {
        return SkillAPI.getSkillRegistry().getKey(this);
    }

    public ResourceLocation getSkillIcon() {
        ResourceLocation id = getRegistryName();
        return id == null ? null : ResourceLocation.fromNamespaceAndPath(id.getNamespace(), "icons/skills/" + id.getPath());
    }

    public int getMaxMastery() {
        return 100;
    }

    public int getModes(ManasSkillInstance instance) {
        return 1;
    }

    public int nextMode(LivingEntity entity, ManasSkillInstance instance, int mode, boolean reverse) {
        int modes = Math.max(1, getModes(instance));
        return Math.floorMod(mode + (reverse ? -1 : 1), modes);
    }

    public String getModeId(ManasSkillInstance instance, int mode) {
        ResourceLocation id = getRegistryName();
        return (id == null ? "skill" : id.getPath()) + ".mode_" + mode;
    }

    public boolean canBeToggled(ManasSkillInstance instance, LivingEntity entity) {
        return false;
    }

    public boolean canTick(ManasSkillInstance instance, LivingEntity entity) {
        return false;
    }

    public boolean canActivateSkill(ManasSkillInstance instance, LivingEntity entity, int mode) {
        return entity.isAlive() && mode >= 0 && mode < getModes(instance);
    }

    public void onToggleOn(ManasSkillInstance instance, LivingEntity entity) {}

    public void onToggleOff(ManasSkillInstance instance, LivingEntity entity) {}

    public void onTick(ManasSkillInstance instance, LivingEntity entity) {}

    public void onPressed(ManasSkillInstance instance, LivingEntity entity, int keyNumber, int mode) {}

    /** Returns whether the hold goes on. */
    public boolean onHeld(ManasSkillInstance instance, LivingEntity entity, int heldTicks, int mode) {
        return false;
    }

    public void onRelease(ManasSkillInstance instance, LivingEntity entity, int heldTicks, int keyNumber, int mode) {}

    /** False cancels the incoming damage. */
    public boolean onBeingDamaged(ManasSkillInstance instance, LivingEntity entity, DamageSource source, float amount) {
        return true;
    }

    /** May change the amount; false stops the other skills' hooks for this hit. */
    public boolean onTakenDamage(ManasSkillInstance instance, LivingEntity entity, DamageSource source, Changeable<Float> amount) {
        return true;
    }
}
