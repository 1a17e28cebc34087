/*
 * Casts extra spells from a player's equipped ring fragments each time the player starts a Tensura
 * skill, and shields the player for a short ASCEND window. onCast reads the active Curios ring
 * slots and calls cast once per fragment found. A per-player guard stops casts begun inside a ring
 * spell from firing the rings again. cast picks an effect by aspect and uses targets to find
 * hostile entities in sight, nearest first. ASCEND writes an expiry time to persistent data;
 * isProtected, shield and the spiritual-hurt hook read it, and tick clears it once it passes.
 */
package net.telnolia.tenzzle.event;

import dev.architectury.event.EventResult;

import io.github.manasmods.tensura.ability.TensuraSkill;
import io.github.manasmods.tensura.damage.TensuraDamageTypes;
import io.github.manasmods.tensura.event.TensuraEntityEvents;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.NonNullList;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.telnolia.tenzzle.ability.skill.unique.CatchTheRainbow;
import net.telnolia.tenzzle.item.RingAspect;
import net.telnolia.tenzzle.item.RingFragmentItem;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

import top.theillusivec4.curios.api.CuriosApi;

@EventBusSubscriber(modid = "tenzzle")
public final class RingSpells {
    private static final String ARCANE_UNTIL = "TenzzleRingArcaneUntil";
    private static final String ASCEND_UNTIL = "TenzzleRingAscendUntil";
    // Players currently resolving ring casts, so nested casts don't trigger the rings again.
    private static final Set<UUID> CASTING = new HashSet<>();

    private RingSpells() {}

    @SubscribeEvent
    public static void onCast(TensuraCastStartedEvent event) {
        // Only living, non-spectator server players casting a TensuraSkill go on.
        if (!(event.caster instanceof ServerPlayer player) || !player.isAlive() || player.isSpectator() || !(event.instance.getSkill() instanceof TensuraSkill)) return;
        if (event.instance.getSkill() instanceof CatchTheRainbow && !CatchTheRainbow.isRaining(player)) return;
        // add returns false when the UUID is already present, which means this cast was started
        // from inside a ring spell that is still resolving.
        if (!CASTING.add(player.getUUID())) return;
        try {
            List<RingAspect> equipped = new ArrayList<>();
            CuriosApi.getCuriosInventory(player).flatMap(handler -> handler.getStacksHandler("ring")).ifPresent(slots -> {
                NonNullList<Boolean> active = slots.getActiveStates();
                for (int i = 0; i < slots.getStacks().getSlots(); i++) {
                    // Slots past the end of the active-states list count as active.
                    if (i >= active.size() || active.get(i)) {
                        Item item = slots.getStacks().getStackInSlot(i).getItem();
                        // Duplicates are kept, so two rings of the same aspect cast that spell
                        // twice.
                        if (item instanceof RingFragmentItem ring) equipped.add(ring.aspect());
                    }
                }
            });
            for (RingAspect aspect : equipped) cast(player, aspect);
        } finally {
            CASTING.remove(player.getUUID());
        }
    }

    public static void cast(ServerPlayer player, RingAspect aspect) {
        // ARCANE and LIFE return before any visuals or effects.
        if (aspect == RingAspect.ARCANE || aspect == RingAspect.LIFE) return;
        ServerLevel level = player.serverLevel();
        RingSpellVisuals.cubes(level, player, aspect);
        switch (aspect) {
            case PROPHECY -> {
                // The cube query reaches 24 blocks; the filter trims it to a sphere, since 576 is
                // 24 squared, keeping at most the 8 nearest.
                List<LivingEntity> targets = targets(player, player.getBoundingBox().inflate(24), 8).stream().filter(target -> player.distanceToSqr(target) <= 576D).toList();
                for (int i = 0; i < targets.size(); i++) {
                    LivingEntity target = targets.get(i);
                    target.addEffect(new MobEffectInstance(MobEffects.GLOWING, 160));
                    target.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 100, 1));
                    // Beam origins step around a 1.2-block circle 2.6 above the feet at 60° each;
                    // the seventh and eighth targets reuse the first two angles.
                    double angle = Math.PI * i / 3.0;
                    RingSpellVisuals.beam(level, player, player.position().add(Math.cos(angle) * 1.2, 2.6, Math.sin(angle) * 1.2), target.getEyePosition(), aspect.color);
                }
            }
            case ELEMENTAL -> elemental(player);
            case DEATH -> {
                // Up to 32 targets, trimmed to a radius of 8 (64 = 8 squared).
                for (LivingEntity target : targets(player, player.getBoundingBox().inflate(8), 32)) {
                    if (player.distanceToSqr(target) > 64D) continue;
                    damage(player, target, TensuraDamageTypes.DARKNESS_ELEMENTAL, 24F);
                    target.addEffect(new MobEffectInstance(MobEffects.WITHER, 100, 1));
                }
            }
            case ASCEND -> {
                // Protection lasts 30 ticks from now; isProtected compares against this value.
                player.getPersistentData().putLong(ASCEND_UNTIL, level.getGameTime() + 30L);
                for (LivingEntity target : targets(player, player.getBoundingBox().inflate(10), 32)) {
                    if (player.distanceToSqr(target) > 100D) continue;
                    damage(player, target, TensuraDamageTypes.LIGHT_ELEMENTAL, 32F);
                    Vec3 away = target.position().subtract(player.position()).normalize();
                    target.push(away.x * 1.2, 0.4, away.z * 1.2);
                }
                for (int i = 0; i < 12; i++) {
                    // Twelve beams at 30° steps, with every even one aimed 3 blocks higher, each
                    // cut short at the first block it meets.
                    double angle = Math.PI * i / 6.0;
                    Vec3 from = player.getEyePosition();
                    Vec3 end = clip(player, from, from.add(Math.cos(angle) * 10.0, i % 2 == 0 ? 3.0 : 0.0, Math.sin(angle) * 10.0));
                    RingSpellVisuals.beam(level, player, from, end, aspect.color);
                }
            }
            default -> {}
        }
    }

    private static void elemental(ServerPlayer player) {
        List<ResourceKey<DamageType>> types = List.of(
                TensuraDamageTypes.FIRE_ELEMENTAL,
                TensuraDamageTypes.WATER_ELEMENTAL,
                TensuraDamageTypes.LIGHTNING_ELEMENTAL);
        int[] colors = {0xFFFF6C35, 0xFF55CFFF, 0xFFDFA5FF};
        Set<Integer> hit = new HashSet<>();
        // Three beams fanned around the look direction; each target is hit by at most one.
        for (int i = 0; i < 3; i++) {
            Vec3 from = player.getEyePosition();
            // The beams turn by -0.14, 0 and +0.14 radians about the vertical axis, about 8° on
            // either side of the look direction.
            Vec3 direction = player.getLookAngle().yRot((i - 1) * .14F);
            Vec3 end = clip(player, from, from.add(direction.scale(28D)));
            RingSpellVisuals.beam(player.serverLevel(), player, from, end, colors[i]);
            // This box around the beam segment is only a broad query; the check below tests the
            // real segment.
            for (LivingEntity target : targets(player, new AABB(from, end).inflate(1.5), 32)) {
                AABB box = target.getBoundingBox().inflate(1.1);
                // contains(from) catches a target whose padded box already holds the eye point, a
                // case the segment clip may not report.
                if (!hit.contains(target.getId()) && (box.contains(from) || box.clip(from, end).isPresent())) {
                    // Index i picks both the damage type and the color of that beam.
                    damage(player, target, types.get(i), 28F);
                    hit.add(target.getId());
                }
            }
        }
    }

    private static Vec3 clip(Player player, Vec3 start, Vec3 end) {
        // Stops at block colliders and ignores fluids; the result is the hit point, or end when
        // nothing is hit.
        return player.level().clip(new ClipContext(start, end, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player)).getLocation();
    }

    /**
     * Leaves out the caster, dead entities, spectators, allies in either direction and tamed
     * animals. It keeps enemies, monster-category mobs, mobs attacking the caster, and
     * non-creative players the caster may harm, all in line of sight, sorted nearest first and cut
     * to limit.
     */
    private static List<LivingEntity> targets(ServerPlayer caster, AABB bounds, int limit) {
        return caster.level().getEntitiesOfClass(LivingEntity.class, bounds, target -> target != caster && target.isAlive()
                        && !target.isSpectator() && !caster.isAlliedTo(target) && !target.isAlliedTo(caster)
                        && (!(target instanceof TamableAnimal pet) || !pet.isTame())
                        && (target instanceof Enemy || target.getType().getCategory() == MobCategory.MONSTER
                        || target instanceof Mob mob && isAttacking(mob, caster)
                        || target instanceof Player player && !player.isCreative() && caster.canHarmPlayer(player))
                        && caster.hasLineOfSight(target))
                .stream().sorted(Comparator.comparingDouble(caster::distanceToSqr))
                .limit(limit).toList();
    }

    private static boolean isAttacking(Mob mob, LivingEntity caster) {
        // A mob counts as attacking if its direct target or its brain's ATTACK_TARGET memory is
        // the caster.
        return mob.getTarget() == caster || mob.getBrain().hasMemoryValue(MemoryModuleType.ATTACK_TARGET)
                && mob.getBrain().getMemory(MemoryModuleType.ATTACK_TARGET).orElse(null) == caster;
    }

    private static void damage(ServerPlayer caster, LivingEntity target, ResourceKey<DamageType> type, float amount) {
        DamageSource source = new DamageSource(caster.level().registryAccess().registryOrThrow(Registries.DAMAGE_TYPE).getHolderOrThrow(type), caster);
        target.hurt(source, amount);
    }

    public static boolean isProtected(LivingEntity player) {
        // Never true on the client; protection holds while the stored time is later than now, and
        // a missing key reads as 0.
        return !player.level().isClientSide() && player.getPersistentData().getLong(ASCEND_UNTIL) > player.level().getGameTime();
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void shield(LivingIncomingDamageEvent event) {
        // Highest priority lets the cancel happen before lower-priority listeners see the damage.
        if (isProtected(event.getEntity())) event.setCanceled(true);
    }

    public static void registerSpiritualProtection() {
        // Must be registered once at setup; for a protected target it zeroes the amount and
        // interrupts the event.
        TensuraEntityEvents.SPIRITUAL_HURT_EVENT.register((target, attacker, original, multiplier, amount, source) -> {
            if (!isProtected(target)) return EventResult.pass();
            amount.set(0F);
            return EventResult.interruptFalse();
        });
    }

    @SubscribeEvent
    public static void tick(EntityTickEvent.Post event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        CompoundTag tag = player.getPersistentData();
        long now = player.level().getGameTime();
        // ARCANE_UNTIL is dropped on every tick.
        tag.remove(ARCANE_UNTIL);
        // Removes an ASCEND expiry that has passed, so finished windows don't pile up in
        // persistent data.
        if (tag.contains(ASCEND_UNTIL) && tag.getLong(ASCEND_UNTIL) <= now) tag.remove(ASCEND_UNTIL);
    }

    @SubscribeEvent
    public static void logout(PlayerEvent.PlayerLoggedOutEvent event) {
        // Both keys are cleared on logout, so a protection window is never carried into a later
        // session.
        event.getEntity().getPersistentData().remove(ARCANE_UNTIL);
        event.getEntity().getPersistentData().remove(ASCEND_UNTIL);
    }
}
