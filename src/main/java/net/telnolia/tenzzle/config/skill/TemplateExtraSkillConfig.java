/*
 * Declares a ManasCore config stored under the path returned by getFileName whose only sub-config,
 * TemplateExtraSkill, defines no fields of its own.
 */
package net.telnolia.tenzzle.config.skill;

import io.github.manasmods.manascore.config.api.ManasConfig;
import io.github.manasmods.manascore.config.api.ManasSubConfig;

public class TemplateExtraSkillConfig extends ManasConfig {
    public TemplateExtraSkill TemplateExtraSkill = new TemplateExtraSkill();

    @Override
    public String getFileName() {
        return "tensura_template/ability/extra_config";
    }

    public static class TemplateExtraSkill extends ManasSubConfig {
    }
}
