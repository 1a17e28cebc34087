// Stand-in for Tensura's EnergyHelper: energy maxima, and the cost check that spends magicule and aura.
package io.github.manasmods.tensura.util;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.ability.TensuraSkill;
import io.github.manasmods.tensura.registry.attribute.TensuraAttributes;
import io.github.manasmods.tensura.storage.TensuraStorages;
import io.github.manasmods.tensura.storage.ep.IExistence;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public final class EnergyHelper {
    private EnergyHelper() {}

    public static double getMaxMagicule(LivingEntity entity) {
        return entity.getAttributeValue(TensuraAttributes.MAX_MAGICULE);
    }

    public static double getMaxAura(LivingEntity entity) {
        return entity.getAttributeValue(TensuraAttributes.MAX_AURA);
    }

    /** The skill mode's costs; true (nothing spent) when the entity cannot pay them, else they are paid. */
    public static boolean isOutOfEnergy(LivingEntity entity, ManasSkillInstance instance, int mode) {
        return isOutOfEnergy(entity, instance, mode, 1.0F);
    }

    /** As above with both costs scaled; the magicule cost also follows the magic cost multiplier. */
    public static boolean isOutOfEnergy(LivingEntity entity, ManasSkillInstance instance, int mode, float scale) {
        if (!(instance.getSkill() instanceof TensuraSkill skill)) return false;
        double mp = skill.getMagiculeCost(entity, instance, mode) * scale
                * entity.getAttributeValue(TensuraAttributes.MAGIC_COST_MULTIPLIER);
        double aura = skill.getAuraCost(entity, instance, mode) * scale;
        return isOutOfEnergy(entity, aura, mp);
    }

    /** Direct costs; creative players pay nothing. */
    public static boolean isOutOfEnergy(LivingEntity entity, double aura, double mp) {
        if (entity instanceof Player player && player.isCreative()) return false;
        IExistence energy = TensuraStorages.getExistenceFrom(entity);
        boolean lacksMagicule = mp > 0 && energy.getMagicule() < mp;
        boolean lacksAura = aura > 0 && energy.getAura() < aura;
        if (lacksMagicule || lacksAura) {
            if (entity instanceof Player player)
                player.displayClientMessage(Component.literal(lacksMagicule ? "Not enough magicule." : "Not enough aura."), true);
            return true;
        }
        if (mp > 0) energy.setMagicule(energy.getMagicule() - mp);
        if (aura > 0) energy.setAura(energy.getAura() - aura);
        energy.markDirty();
        return false;
    }
}
