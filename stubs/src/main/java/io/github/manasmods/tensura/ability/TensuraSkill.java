// Stand-in for Tensura's TensuraSkill: a ManasSkill with magicule/aura costs and skill damage sources.
package io.github.manasmods.tensura.ability;

import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.damage.TensuraDamageSource;
import io.github.manasmods.tensura.damage.TensuraDamageTypes;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.LivingEntity;

public abstract class TensuraSkill extends ManasSkill {
    // Stand-in choice: a cast costs 100 magicule unless the skill declares its own cost (Bankai declares 0).
    public double getMagiculeCost(LivingEntity entity, ManasSkillInstance instance, int mode) {
        return 100;
    }

    public double getAuraCost(LivingEntity entity, ManasSkillInstance instance, int mode) {
        return 0;
    }

    /** Magicule needed to acquire the skill. */
    public double getDefaultAcquiringMagiculeCost() {
        return 0;
    }

    /** A damage source of the given type caused by the entity and carrying this skill instance and mode. */
    public DamageSource createSource(ManasSkillInstance instance, LivingEntity entity, ResourceKey<DamageType> type, int mode) {
        DamageSource source = TensuraDamageTypes.getIndirectEntityDamageSource(entity.level(), type, entity, entity);
        ((TensuraDamageSource) source).tensura$setAbilityInstance(instance);
        ((TensuraDamageSource) source).tensura$setAbilityMode(mode);
        return source;
    }
}
