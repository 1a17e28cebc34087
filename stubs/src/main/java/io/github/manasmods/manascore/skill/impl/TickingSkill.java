// Stand-in for ManasCore's TickingSkill: a skill key being held, calling onHeld each tick until it stops.
package io.github.manasmods.manascore.skill.impl;

import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import net.minecraft.world.entity.LivingEntity;

public class TickingSkill {
    private final ManasSkillInstance instance;
    private final int keyNumber;
    private final int mode;
    private int duration;

    public TickingSkill(ManasSkillInstance instance, int keyNumber, int mode) {
        this.instance = instance;
        this.keyNumber = keyNumber;
        this.mode = mode;
    }

    public static boolean isTickingSkill(LivingEntity entity, ManasSkill skill, int mode) {
        return SkillAPI.getSkillsFrom(entity).getHeldSkills().stream()
                .anyMatch(held -> held.getSkill() == skill && held.mode == mode);
    }

    public boolean matches(ManasSkill skill, int mode, int keyNumber) {
        return getSkill() == skill && this.mode == mode && this.keyNumber == keyNumber;
    }

    /** One held tick; false once the skill ends the hold. */
    public boolean tick(LivingEntity entity) {
        return instance.onHeld(entity, duration++, mode);
    }

    public ManasSkill getSkill() {
        return instance.getSkill();
    }

    public ManasSkillInstance getInstance() {
        return instance;
    }

    public int getKeyNumber() {
        return keyNumber;
    }

    public int getMode() {
        return mode;
    }

    public int getDuration() {
        return duration;
    }
}
