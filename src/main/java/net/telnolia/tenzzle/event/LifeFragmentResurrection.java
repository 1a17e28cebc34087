/*
 * Stops the death of an entity guarded by a LIFE ring fragment worn in an active Curios "ring"
 * slot. The guard is either the entity itself, when it is a player, or a nearby player the entity
 * is subordinate to. The NeoForge death event and the Tensura spiritual-hurt event both go through
 * revive. revive finds a protector, spends the shared world-wide cooldown, restores the target and
 * plays the visuals. The death listener is registered through the event bus subscriber, but the
 * spiritual path only works once registerSpiritualProtection has been called.
 */
package net.telnolia.tenzzle.event;

import dev.architectury.event.EventResult;

import io.github.manasmods.tensura.event.TensuraEntityEvents;
import io.github.manasmods.tensura.registry.attribute.TensuraAttributes;
import io.github.manasmods.tensura.storage.TensuraStorages;
import io.github.manasmods.tensura.storage.ep.IExistence;
import io.github.manasmods.tensura.util.SubordinateHelper;

import java.util.List;

import net.minecraft.core.NonNullList;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.phys.Vec3;
import net.telnolia.tenzzle.item.RingAspect;
import net.telnolia.tenzzle.item.RingFragmentItem;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;

import top.theillusivec4.curios.api.CuriosApi;

/** Life ring fragment: the wearer, or a subordinate within RADIUS of a wearer, is restored instead of dying. */
@EventBusSubscriber(modid = "tenzzle")
public final class LifeFragmentResurrection {
    /**
     * Radius in blocks, compared squared against distance: 80 * 80 = 6,400.
     */
    public static final int RADIUS = 80;

    private LifeFragmentResurrection() {}

    public static boolean equipped(ServerPlayer player) {
        // A player with no Curios inventory or no "ring" slot type falls through to false.
        return CuriosApi.getCuriosInventory(player).flatMap(inventory -> inventory.getStacksHandler("ring"))
                .map(handler -> {
                    NonNullList<Boolean> active = handler.getActiveStates();
                    for (int i = 0; i < handler.getStacks().getSlots(); i++) {
                        // Slots past the end of the active-state list count as active. Only slots
                        // marked inactive are skipped.
                        if (i < active.size() && !active.get(i)) continue;
                        Item item = handler.getStacks().getStackInSlot(i).getItem();
                        if (item instanceof RingFragmentItem ring && ring.aspect() == RingAspect.LIFE) return true;
                    }
                    return false;
                })
                .orElse(false);
    }

    /**
     * Returns the player guarding target, or null on the client or for removed or spectator
     * targets. A wearer guards itself before any scan. Otherwise the first player in the level's
     * list who passes every check wins.
     */
    public static ServerPlayer protector(LivingEntity target) {
        if (!(target.level() instanceof ServerLevel level) || target.isRemoved() || target.isSpectator()) return null;
        if (target instanceof ServerPlayer owner && equipped(owner)) return owner;
        for (ServerPlayer player : level.players()) {
            if (player.isAlive() && !player.isSpectator() && player.distanceToSqr(target) <= RADIUS * RADIUS
                    && equipped(player) && SubordinateHelper.isSubordinate(player, target)) return player;
        }
        return null;
    }

    /**
     * Lowest priority lets other listeners decide first. With receiveCanceled left false, this is
     * not called when the death is already cancelled.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void preventDeath(LivingDeathEvent event) {
        if (revive(event.getEntity(), event.getSource())) event.setCanceled(true);
    }

    public static boolean revive(LivingEntity target, DamageSource source) {
        // The cooldown is checked after these tests, so a target that cannot be protected never
        // uses it up.
        if (!(target.level() instanceof ServerLevel level) || source.is(DamageTypeTags.BYPASSES_INVULNERABILITY)
            || protector(target) == null) return false;

        // Overworld time is used in every dimension, matching the single cooldown store kept with
        // the overworld.
        long now = level.getServer().overworld().getGameTime();
        if (!LifeResurrectionCooldowns.get(level.getServer()).tryUse(target.getUUID(), now)) return false;

        target.setHealth(target.getMaxHealth());
        target.deathTime = 0;
        target.fallDistance = 0.0F;
        target.clearFire();
        target.setAirSupply(target.getMaxAirSupply());
        target.setDeltaMovement(Vec3.ZERO);
        // Marks the velocity as changed so the zeroed motion is sent to clients.
        target.hurtMarked = true;
        // Grants at least 40 ticks, two seconds, of hit immunity, without shortening a longer one
        // already running.
        target.invulnerableTime = Math.max(target.invulnerableTime, 40);

        // Iterates over a copy because removeEffect changes the active-effect collection during
        // the loop.
        for (MobEffectInstance effect : List.copyOf(target.getActiveEffects())) {
            if (effect.getEffect().value().getCategory() == MobEffectCategory.HARMFUL) target.removeEffect(effect.getEffect());
        }

        IExistence existence = TensuraStorages.getExistenceFrom(target);
        // Spiritual health is refilled only for entities that have the attribute, but the
        // existence data is marked dirty in every case.
        if (target.getAttribute(TensuraAttributes.MAX_SPIRITUAL_HEALTH) != null) {
            existence.setSpiritualHealth(target.getAttributeValue(TensuraAttributes.MAX_SPIRITUAL_HEALTH));
        }
        existence.markDirty();
        effects(level, target);
        return true;
    }

    public static void registerSpiritualProtection() {
        TensuraEntityEvents.SPIRITUAL_HURT_EVENT.register((target, attacker, original, multiplier, amount, source) -> {
            float damage = amount.get();
            // Only blows that would empty spiritual health go on. At 30 health, 29 damage passes
            // untouched, while 30 tries a revive. Zero or negative damage always passes.
            if (damage <= 0.0F || damage < TensuraStorages.getExistenceFrom(target).getSpiritualHealth()) {
                return EventResult.pass();
            }
            if (revive(target, source.get())) {
                // On success the damage is zeroed and the event is interrupted so the hit does
                // nothing.
                amount.set(0.0F);
                return EventResult.interruptFalse();
            }
            return EventResult.pass();
        });
    }

    private static void effects(ServerLevel level, LivingEntity target) {
        RingSpellVisuals.cubes(level, target, RingAspect.LIFE);
        Vec3 center = target.position().add(0.0, target.getBbHeight() * 0.5, 0.0);
        BankaiEffects.impact(level, center, 0xFFFFD76A, 5.0F);
        // Five particle rings stacked 0.8 blocks apart, alternating between two colours.
        for (int layer = 0; layer < 5; layer++) {
            level.sendParticles(BankaiEffects.particle(layer % 2 == 0 ? 0xFF66FFAD : 0xFFFFD76A, 0.45F, 35),
                    target.getX(), target.getY() + layer * 0.8, target.getZ(), 12, 0.65, 0.2, 0.65, 0.035);
        }
        level.sendParticles(ParticleTypes.TOTEM_OF_UNDYING, center.x, center.y, center.z, 70, 0.7, 1.1, 0.7, 0.14);
        for (int i = 0; i < 4; i++) {
            // The angles 0, π/2, π and 3π/2 put the four beam feet 2.2 blocks east, south, west
            // and north of the target, all meeting 5 blocks above it.
            double angle = i * Math.PI / 2.0;
            RingSpellVisuals.beam(level, target, target.position().add(Math.cos(angle) * 2.2, 0.1, Math.sin(angle) * 2.2),
                    target.position().add(0.0, 5.0, 0.0), 0xFFFFDB7A);
        }
        level.playSound(null, target.blockPosition(), SoundEvents.TOTEM_USE, SoundSource.PLAYERS, 1.5F, 0.85F);
        level.playSound(null, target.blockPosition(), SoundEvents.BEACON_ACTIVATE, SoundSource.PLAYERS, 1.2F, 1.5F);
    }
}
