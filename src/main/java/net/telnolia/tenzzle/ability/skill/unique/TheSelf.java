/*
 * Unique skill with no modes, a 200-point mastery cap and a 40,000 magicule acquisition cost; it
 * supplies only its icon and these fixed values, with no press, tick or damage behaviour of its
 * own.
 */
package net.telnolia.tenzzle.ability.skill.unique;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.ability.skill.Skill;

import net.minecraft.resources.ResourceLocation;

public final class TheSelf extends Skill {
    public TheSelf() {
        super(SkillType.UNIQUE);
    }

    @Override
    public ResourceLocation getSkillIcon() {
        return ResourceLocation.fromNamespaceAndPath("tenzzle", "textures/skill/unique/the_self.png");
    }

    @Override
    public int getMaxMastery() {
        return 200;
    }

    @Override
    public int getModes(ManasSkillInstance instance) {
        return 0;
    }

    @Override
    public double getDefaultAcquiringMagiculeCost() {
        return 40_000D;
    }
}
