// Stand-in for Tensura's CookSkill: the unique skill whose modifier id (COOK) the mod reuses.
package io.github.manasmods.tensura.ability.skill.unique;

import io.github.manasmods.tensura.ability.skill.Skill;
import net.minecraft.resources.ResourceLocation;

public class CookSkill extends Skill {
    public static final ResourceLocation COOK = ResourceLocation.fromNamespaceAndPath("tensura", "cook");

    public CookSkill() {
        super(SkillType.UNIQUE);
    }
}
