// Stand-in for Tensura's TensuraDamageSource: the skill instance and mode a damage source carries.
package io.github.manasmods.tensura.damage;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;

public interface TensuraDamageSource {
    void tensura$setAbilityInstance(ManasSkillInstance instance);

    ManasSkillInstance tensura$getAbilityInstance();

    void tensura$setAbilityMode(int mode);

    int tensura$getAbilityMode();
}
