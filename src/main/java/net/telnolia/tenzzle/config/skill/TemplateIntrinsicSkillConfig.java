/*
 * Declares a ManasCore config stored under the path returned by getFileName whose only sub-config,
 * TemplateIntrinsicSkill, defines no fields of its own.
 */
package net.telnolia.tenzzle.config.skill;

import io.github.manasmods.manascore.config.api.ManasConfig;
import io.github.manasmods.manascore.config.api.ManasSubConfig;

public class TemplateIntrinsicSkillConfig extends ManasConfig {
    public TemplateIntrinsicSkill TemplateIntrinsicSkill = new TemplateIntrinsicSkill();

    @Override
    public String getFileName() {
        return "tensura_template/ability/intrinsic_config";
    }

    public static class TemplateIntrinsicSkill extends ManasSubConfig {
    }
}
