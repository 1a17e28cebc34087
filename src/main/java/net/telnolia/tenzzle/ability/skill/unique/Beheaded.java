/*
 * Declares a unique skill that only sets its icon, the beheaded entity texture; everything else is
 * inherited from Skill.
 */
package net.telnolia.tenzzle.ability.skill.unique;

import io.github.manasmods.tensura.ability.skill.Skill;

import net.minecraft.resources.ResourceLocation;

public class Beheaded extends Skill {
    public Beheaded() {
        super(SkillType.UNIQUE);
    }

    @Override
    public ResourceLocation getSkillIcon() {
        return ResourceLocation.fromNamespaceAndPath("tenzzle", "textures/entity/beheaded.png");
    }
}
