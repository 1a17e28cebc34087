// Stand-in for Tensura's TensuraDamageHelper: physical vs magic attacks, and spiritual damage.
package io.github.manasmods.tensura.damage;

import dev.architectury.event.EventResult;
import io.github.manasmods.manascore.network.api.util.Changeable;
import io.github.manasmods.tensura.event.TensuraEntityEvents;
import io.github.manasmods.tensura.storage.TensuraStorages;
import io.github.manasmods.tensura.storage.ep.IExistence;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.LivingEntity;

import java.util.List;
import java.util.Map;

public final class TensuraDamageHelper {
    /** Magic, elemental, fire and wither damage; everything else (melee, projectiles, falls, aura) is physical. */
    private static final List<ResourceKey<DamageType>> NON_PHYSICAL = List.of(
            DamageTypes.MAGIC, DamageTypes.WITHER, DamageTypes.ON_FIRE, DamageTypes.IN_FIRE, DamageTypes.LAVA,
            TensuraDamageTypes.MAGIC_GENERIC, TensuraDamageTypes.FIRE_ELEMENTAL, TensuraDamageTypes.WATER_ELEMENTAL,
            TensuraDamageTypes.LIGHTNING_ELEMENTAL, TensuraDamageTypes.LIGHT_ELEMENTAL,
            TensuraDamageTypes.DARKNESS_ELEMENTAL, TensuraDamageTypes.SUICIDE);
    /** Share of a hit's damage that also strikes the spirit. */
    private static final Map<ResourceKey<DamageType>, Float> SPIRITUAL = Map.of(
            TensuraDamageTypes.DARKNESS_ELEMENTAL, 0.5F, TensuraDamageTypes.LIGHT_ELEMENTAL, 0.5F,
            TensuraDamageTypes.MAGIC_GENERIC, 0.25F);

    private TensuraDamageHelper() {}

    public static boolean isPhysicalAttack(DamageSource source) {
        return NON_PHYSICAL.stream().noneMatch(source::is);
    }

    public static float getSpiritualMultiplier(DamageSource source) {
        return SPIRITUAL.entrySet().stream().filter(e -> source.is(e.getKey())).map(Map.Entry::getValue).findFirst().orElse(0F);
    }

    /**
     * Spiritual damage of original * multiplier: fires SPIRITUAL_HURT_EVENT, then lowers spiritual
     * health; at 0 the target dies from the source. Returns whether any spiritual damage landed.
     */
    public static boolean damageSpiritually(LivingEntity target, DamageSource source, float original, float multiplier) {
        if (target.level().isClientSide() || !target.isAlive() || original * multiplier <= 0) return false;
        Changeable<Float> amount = Changeable.of(original * multiplier);
        Changeable<DamageSource> changedSource = Changeable.of(source);
        EventResult result = TensuraEntityEvents.SPIRITUAL_HURT_EVENT.invoker()
                .hurt(target, source.getEntity(), original, multiplier, amount, changedSource);
        if (result.interruptsFurtherEvaluation() && !result.isTrue() || amount.get() == null || amount.get() <= 0) return false;
        IExistence existence = TensuraStorages.getExistenceFrom(target);
        double left = existence.getSpiritualHealth() - amount.get();
        existence.setSpiritualHealth(left);
        existence.markDirty();
        if (left <= 0) {
            target.setHealth(0);
            target.die(changedSource.get());
        }
        return true;
    }
}
