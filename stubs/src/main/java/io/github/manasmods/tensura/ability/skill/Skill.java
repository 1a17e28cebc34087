// Stand-in for Tensura's Skill: a typed Tensura skill with the shared skill config and slot check.
package io.github.manasmods.tensura.ability.skill;

import io.github.manasmods.manascore.config.ConfigRegistry;
import io.github.manasmods.manascore.config.api.ManasConfig;
import io.github.manasmods.manascore.config.api.ManasSubConfig;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.ability.TensuraSkill;
import net.minecraft.world.entity.LivingEntity;

public class Skill extends TensuraSkill {
    public static final SkillConfig BASE_CONFIG = registerBaseConfig();
    private final SkillType type;

    public Skill(SkillType type) {
        this.type = type;
    }

    public SkillType getType() {
        return type;
    }

    /** Whether the skill sits on one of the entity's skill keys. */
    public boolean isInSlot(LivingEntity entity, ManasSkillInstance instance) {
        return SkillAPI.getSkillsFrom(entity).isInSlot(instance.getSkill());
    }

    private static SkillConfig registerBaseConfig() {
        ConfigRegistry.registerConfig(new SkillConfig());
        return (SkillConfig) ConfigRegistry.getConfig(SkillConfig.class);
    }

    public enum SkillType { COMMON, EXTRA, INTRINSIC, UNIQUE, ULTIMATE }

    public static class SkillConfig extends ManasConfig {
        public MasteryConfig Mastery = new MasteryConfig();

        @Override
        public String getFileName() {
            return "tensura/ability/skill_config";
        }
    }

    public static class MasteryConfig extends ManasSubConfig {
        /** Ticks of use per mastery point for skills that master over time. */
        public int masteryActivateTime = 20;
    }
}
