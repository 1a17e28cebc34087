/*
 * Declares a ManasCore config stored under the path returned by getFileName with one sub-config
 * whose defaults are an mpAcquirement of 25000 and a maxMastery of 200.
 */
package net.telnolia.tenzzle.config.skill;

import io.github.manasmods.manascore.config.api.ManasConfig;
import io.github.manasmods.manascore.config.api.ManasSubConfig;

public class TemplateUniqueSkillConfig extends ManasConfig {
    public TemplateUniqueSkill TemplateUniqueSkill = new TemplateUniqueSkill();

    @Override
    public String getFileName() {
        return "tensura_template/ability/unique_config";
    }

    public static class TemplateUniqueSkill extends ManasSubConfig {
        public double mpAcquirement = 25000;
        public int maxMastery = 200;
    }
}
