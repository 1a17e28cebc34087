/*
 * Server-side combat rules for the Bankai skill, driven by NeoForge damage events and one Tensura
 * spiritual-hurt hook. Stance flags, a barrier pool with an expiry tick and the last slash tick
 * live in the skill instance's tag, so every check reads the caster's or target's skill. On an
 * incoming hit, empowerSword runs at high priority to add an aura bonus to sword melee.
 * slashAndBarrier then runs at lowest priority: it caps the amount, may spawn a follow-up slash
 * entity, and lets the barrier absorb what remains. Skill attacks go through hurt, which sets a
 * per-thread damage cap that the lowest-priority handlers enforce.
 */
package net.telnolia.tenzzle.event;

import dev.architectury.event.EventResult;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.damage.TensuraDamageSource;
import io.github.manasmods.tensura.damage.TensuraDamageTypes;
import io.github.manasmods.tensura.event.TensuraEntityEvents;
import io.github.manasmods.tensura.storage.TensuraStorages;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.tags.ItemTags;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SwordItem;
import net.telnolia.tenzzle.entity.BankaiAttack;
import net.telnolia.tenzzle.registry.ModEntities;
import net.telnolia.tenzzle.registry.skill.TemplateUniqueSkills;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

@EventBusSubscriber(modid = "tenzzle")
public final class BankaiCombat {
    /**
     * Boolean stance keys, plus the barrier amount (double) and its expiry game time (long), all
     * stored in the Bankai skill tag.
     */
    public static final String SWORD = "BankaiSword", SLASH = "BankaiSlash", BARRIER = "BankaiBarrier", BARRIER_END = "BankaiBarrierEnd";
    private static final String LAST_SLASH = "BankaiLastSlashTick";
    // Caps the damage of a hit dealt through hurt() so later handlers cannot raise it.
    private record HitLimit(DamageSource source, float damage) {}
    /**
     * Per-thread so a nested hurt() on the same thread can save and restore the outer cap; null
     * when no capped hit is in progress.
     */
    private static final ThreadLocal<HitLimit> HIT_LIMIT = new ThreadLocal<>();
    /**
     * Matches by reference, not equality, so only the exact source object built in hurt() is
     * capped; any other source passes through unchanged.
     */
    private static float limited(DamageSource source, float amount) {
        HitLimit limit = HIT_LIMIT.get();
        return limit != null && limit.source == source ? Math.min(amount, limit.damage) : amount;
    }
    /**
     * Lowest priority so the cap applies after every other handler has adjusted the damage.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void limitSupplementalDamage(LivingDamageEvent.Pre event) {
        event.setNewDamage(limited(event.getSource(), event.getNewDamage()));
    }

    private BankaiCombat() {}

    public static Optional<ManasSkillInstance> skill(LivingEntity entity) {
        return SkillAPI.getSkillsFrom(entity).getSkill(TemplateUniqueSkills.BANKAI.get());
    }

    /**
     * NaN, infinite or negative aura reads as 0, so callers can use aura > 0 as the powered test.
     */
    public static double aura(LivingEntity entity) {
        double aura = TensuraStorages.getExistenceFrom(entity).getAura();
        return Double.isFinite(aura) ? Math.max(0, aura) : 0;
    }

    /**
     * One point of damage per 2000 aura, e.g. aura 10000 adds 5.0.
     */
    public static double auraDamage(double aura) {
        return Math.max(0, aura) / 2000.0;
    }

    /**
     * False when dead, spectating or without the skill; otherwise the tag's boolean, which is
     * false when the key is absent.
     */
    public static boolean stance(LivingEntity entity, String key) {
        return entity.isAlive() && !entity.isSpectator() &&
                skill(entity).map(instance -> instance.getOrCreateTag().getBoolean(key)).orElse(false);
    }

    public static boolean hasSword(LivingEntity entity) {
        ItemStack stack = entity.getMainHandItem();
        return stack.is(ItemTags.SWORDS) || stack.getItem() instanceof SwordItem;
    }

    /**
     * Clamps to the range from 0 up to a fixed ceiling written as a hex float literal, and maps
     * NaN to 0, so the float cast never yields NaN, a negative value or infinity.
     */
    public static float finiteDamage(double damage) {
        return (float) Math.max(0, Math.min(((2.0F - 0x1.0p-23F) * 0x1.0p123F), Double.isNaN(damage) ? 0 : damage));
    }

    /**
     * Example: 20 max health and 100 aura give 20 × 100 × 0.30 = 600.
     */
    public static double barrierCapacity(LivingEntity entity) {
        return finiteDamage(entity.getMaxHealth() * aura(entity) * 0.30);
    }

    /**
     * Zero once the stored end tick is not after the current game time, or while aura is 0, even
     * if the tag still holds points.
     */
    public static double barrier(LivingEntity entity) {
        if (aura(entity) <= 0) return 0;
        return skill(entity).map(instance -> {
            CompoundTag tag = instance.getOrCreateTag();
            return tag.getLong(BARRIER_END) > entity.level().getGameTime()
                    ? Math.max(0, tag.getDouble(BARRIER)) : 0.0;
        }).orElse(0.0);
    }

    // Derives a stable per-player hue from the UUID.
    public static int color(UUID uuid) {
        // The XOR-shift and multiply steps spread the UUID bits so that nearby UUIDs get unrelated
        // hues; the low 24 bits become a hue in [0, 1), and the alpha byte is forced opaque.
        long value = uuid.getMostSignificantBits() ^ Long.rotateLeft(uuid.getLeastSignificantBits(), 23);
        value ^= value >>> 33;
        value *= 0xff51afd7ed558ccdL;
        value ^= value >>> 33;
        float hue = (value & 0xffffff) / 16_777_216F;
        return 0xff000000 | Mth.hsvToRgb(hue, 0.72F, 1.0F);
    }

    /**
     * Only direct hits by a living attacker with a vanilla attack type count; projectiles fail the
     * direct-entity check, and the aura slash and bullet sources built in hurt() use other types.
     */
    public static boolean melee(DamageSource source) {
        return source.getEntity() instanceof LivingEntity && source.getDirectEntity() == source.getEntity() &&
                (source.is(DamageTypes.PLAYER_ATTACK) || source.is(DamageTypes.MOB_ATTACK) || source.is(DamageTypes.MOB_ATTACK_NO_AGGRO));
    }

    /**
     * Same bonus rule as empowerSword, for code that needs the caster's hit strength without an
     * incoming event.
     */
    public static float weaponDamage(LivingEntity caster) {
        double damage = caster.getAttributeValue(Attributes.ATTACK_DAMAGE);
        if (stance(caster, SWORD) && hasSword(caster)) damage += auraDamage(aura(caster));
        return finiteDamage(damage);
    }

    /**
     * High priority so the aura bonus is already included when slashAndBarrier sizes the slash at
     * lowest priority.
     */
    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void empowerSword(LivingIncomingDamageEvent event) {
        if (event.getEntity().level().isClientSide() || !melee(event.getSource())) return;
        // The cast holds because melee() required a living attacker.
        LivingEntity caster = (LivingEntity) event.getSource().getEntity();
        if (hasSword(caster) && stance(caster, SWORD))
            event.setAmount(finiteDamage(event.getAmount() + auraDamage(aura(caster))));
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void slashAndBarrier(LivingIncomingDamageEvent event) {
        if (!(event.getEntity().level() instanceof ServerLevel level)) return;
        // The cap comes first so the slash and the barrier both see the bounded amount.
        event.setAmount(limited(event.getSource(), event.getAmount()));
        if (melee(event.getSource())) {
            LivingEntity caster = (LivingEntity) event.getSource().getEntity();
            if (stance(caster, SLASH) && aura(caster) > 0 && event.getAmount() > 0) {
                // Cannot throw: stance() returned true only when the skill is present.
                ManasSkillInstance instance = skill(caster).orElseThrow();
                CompoundTag tag = instance.getOrCreateTag();
                // At most one slash per caster per game tick, so several damage events from that
                // caster in one tick spawn only one slash.
                if (!tag.contains(LAST_SLASH) || tag.getLong(LAST_SLASH) != level.getGameTime()) {
                    tag.putLong(LAST_SLASH, level.getGameTime());
                    BankaiAttack slash = new BankaiAttack(ModEntities.BANKAI_ATTACK.get(), level);
                    // The slash carries half the post-bonus amount before the target's barrier
                    // takes anything, e.g. a 10 damage hit launches a 5 damage slash.
                    slash.configure(caster, 0, event.getAmount() * 0.5F, aura(caster));
                    level.addFreshEntity(slash);
                }
            }
        }
        // Damage that bypasses invulnerability skips the barrier entirely.
        if (!event.getSource().is(DamageTypeTags.BYPASSES_INVULNERABILITY)) {
            float remaining = absorb(event.getEntity(), event.getAmount());
            if (remaining < event.getAmount()) {
                event.setAmount(remaining);
                // Fully absorbed hits are canceled rather than left as zero damage.
                if (remaining == 0) event.setCanceled(true);
            }
        }
    }

    /**
     * Returns what is left after the barrier; non-positive or non-finite amounts are returned
     * unchanged without touching it. Example: barrier 30 and a 12 hit leave 18 stored and return
     * 0; barrier 5 and a 12 hit leave 0 stored and return 7.
     */
    public static float absorb(LivingEntity entity, float amount) {
        if (amount <= 0 || !Float.isFinite(amount)) return amount;
        double available = barrier(entity);
        if (available <= 0) return amount;
        ManasSkillInstance instance = skill(entity).orElseThrow();
        double absorbed = Math.min(available, amount);
        instance.getOrCreateTag().putDouble(BARRIER, available - absorbed);
        instance.markDirty();
        if (entity.level() instanceof ServerLevel level)
            BankaiEffects.impact(level, entity.getBoundingBox().getCenter(), color(entity.getUUID()), 1.2F);
        return finiteDamage(amount - absorbed);
    }

    /**
     * Applies the same cap and barrier rules to Tensura spiritual damage, rewriting the amount
     * holder in place; a fully absorbed hit interrupts the event with a false result.
     */
    public static void registerSpiritualProtection() {
        TensuraEntityEvents.SPIRITUAL_HURT_EVENT.register((target, attacker, original, multiplier, amount, source) -> {
            amount.set(limited(source.get(), amount.get()));
            if (source.get().is(DamageTypeTags.BYPASSES_INVULNERABILITY)) return EventResult.pass();
            float remaining = absorb(target, amount.get());
            if (remaining == amount.get()) return EventResult.pass();
            amount.set(remaining);
            return remaining == 0 ? EventResult.interruptFalse() : EventResult.pass();
        });
    }

    public static boolean canHit(LivingEntity caster, LivingEntity target) {
        return BellEffects.canHit(caster, target);
    }

    /**
     * Returns false without the skill or when canHit rejects the target; mode 4 selects the aura
     * bullet type and any other mode the aura slash type.
     */
    public static boolean hurt(LivingEntity caster, Entity attack, LivingEntity target, float damage, int mode, boolean rapid) {
        Optional<ManasSkillInstance> instance = skill(caster);
        if (instance.isEmpty() || !canHit(caster, target)) return false;
        var source = TensuraDamageTypes.getIndirectEntityDamageSource(caster.level(),
                mode == 4 ? TensuraDamageTypes.AURA_BULLET : TensuraDamageTypes.AURA_SLASH, caster, attack);
        ((TensuraDamageSource) source).tensura$setAbilityInstance(instance.get());
        ((TensuraDamageSource) source).tensura$setAbilityMode(mode);
        // Saved so that a rapid hit, which zeroes the target's invulnerability timer to land
        // during it, never leaves the timer shorter than before.
        int previous = target.invulnerableTime;
        HitLimit previousLimit = HIT_LIMIT.get();
        // The cap lets later handlers lower this hit but not raise it above the requested damage.
        HIT_LIMIT.set(new HitLimit(source, finiteDamage(damage)));
        if (rapid) target.invulnerableTime = 0;
        try {
            return target.hurt(source, damage);
        } finally {
            // Restores the outer cap for nested calls, and clears the thread-local when there was
            // none.
            if (previousLimit == null) HIT_LIMIT.remove(); else HIT_LIMIT.set(previousLimit);
            if (rapid) target.invulnerableTime = Math.max(previous, target.invulnerableTime);
        }
    }
}
