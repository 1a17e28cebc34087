/*
 * Implements a five-mode unique skill that is gated on the player's aura as read through
 * BankaiCombat, while its framework magicule and aura costs are zero. Modes 0 (sword) and 2
 * (slash) are on/off toggles kept as booleans in the skill instance's tag. Mode 1 writes a barrier
 * capacity and an expiry game time into the same tag. Modes 3 and 4 spawn a BankaiAttack entity. A
 * successful press sets that mode's cooldown, adds mastery, marks the instance dirty and calls
 * BankaiEffects.activate; refused presses go through reject.
 */
package net.telnolia.tenzzle.ability.skill.unique;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.ability.skill.Skill;

import java.util.Locale;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.telnolia.tenzzle.entity.BankaiAttack;
import net.telnolia.tenzzle.event.BankaiCombat;
import net.telnolia.tenzzle.event.BankaiEffects;
import net.telnolia.tenzzle.event.RingCastAttempt;
import net.telnolia.tenzzle.event.SelfEchoContext;
import net.telnolia.tenzzle.registry.ModEntities;

public final class Bankai extends Skill {
    public Bankai() {
        super(SkillType.UNIQUE);
    }

    @Override
    public ResourceLocation getSkillIcon() {
        return ResourceLocation.fromNamespaceAndPath("tenzzle",
                "textures/skill/unique/bankai.png");
    }

    @Override
    public int getMaxMastery() {
        return 200;
    }

    @Override
    public double getDefaultAcquiringMagiculeCost() {
        return 45000.0;
    }

    @Override
    public int getModes(ManasSkillInstance instance) {
        return 5;
    }

    @Override
    public int nextMode(LivingEntity entity, ManasSkillInstance instance, int mode, boolean reverse) {
        // floorMod keeps the cycle non-negative: reversing from 0 gives floorMod(-1, 5) = 4, and
        // advancing from 4 gives 0.
        return Math.floorMod(mode + (reverse ? -1 : 1), 5);
    }

    @Override
    public String getModeId(ManasSkillInstance instance, int mode) {
        // Mode 4, and any value outside 0..3, maps to beam.
        String id = switch (mode) {
            case 0 -> "sword";
            case 1 -> "barrier";
            case 2 -> "slash";
            case 3 -> "dance";
            default -> "beam";
        };
        return "bankai." + id;
    }

    @Override
    public double getMagiculeCost(LivingEntity entity, ManasSkillInstance instance, int mode) {
        return 0.0;
    }

    @Override
    public double getAuraCost(LivingEntity entity, ManasSkillInstance instance, int mode) {
        return 0.0;
    }

    @Override
    public void onPressed(ManasSkillInstance instance, LivingEntity user, int key, int mode) {
        // Non-players, modes outside 0..4 and modes on cooldown return without calling reject, so
        // no rejection signal or message is sent.
        if (!(user instanceof ServerPlayer player) || mode < 0 || mode > 4 || instance.onCoolDown(mode)) return;
        CompoundTag tag = instance.getOrCreateTag();
        // Every mode but 0 picks BankaiSlash here, but the key is only read or written for modes 0
        // and 2.
        String toggleKey = mode == 0 ? "BankaiSword" : "BankaiSlash";
        boolean off = (mode == 0 || mode == 2) && tag.getBoolean(toggleKey) && !SelfEchoContext.active(player);
        // Switching a toggle off skips the aura check, so a player with zero aura can still
        // disable sword or slash; every other press needs aura above zero.
        if (!off && BankaiCombat.aura(player) <= 0.0) {
            reject(player, "message.tenzzle.bankai_aura");
            return;
        }
        // Dance and beam are refused while any BankaiAttack owned by this player with a kind other
        // than 0 is found within 128 blocks of the player's box.
        if (mode >= 3 && !player.serverLevel().getEntitiesOfClass(BankaiAttack.class,
                player.getBoundingBox().inflate(128), entity -> entity.ownerId() == player.getId()
                        && entity.kind() != 0).isEmpty()) {
            reject(player, "message.tenzzle.bankai_busy");
            return;
        }
        switch (mode) {
            case 0, 2 -> {
                tag.putBoolean(toggleKey, !off);
                player.displayClientMessage(Component.translatable(off ? "message.tenzzle.bankai_off"
                        : "message.tenzzle.bankai_on", Component.translatable(
                        "tenzzle.skill.mode." + getModeId(instance, mode))), true);
            }
            case 1 -> {
                // Capacity is fixed when the barrier is cast; a recast overwrites both capacity
                // and end time, so it refreshes the barrier rather than stacking a second one.
                double barrier = BankaiCombat.barrierCapacity(player);
                tag.putDouble("BankaiBarrier", barrier);
                // 900 game ticks is 45 seconds at the normal 20 ticks per second.
                tag.putLong("BankaiBarrierEnd", player.level().getGameTime() + 900L);
                player.displayClientMessage(Component.translatable("message.tenzzle.bankai_barrier",
                        String.format(Locale.ROOT, "%.0f", barrier)), true);
            }
            default -> {
                BankaiAttack attack = new BankaiAttack(ModEntities.BANKAI_ATTACK.get(), player.level());
                // Mode 3 passes 1 and mode 4 passes 2, along with weapon damage and aura as
                // BankaiCombat reports them at this moment.
                attack.configure(player, mode == 3 ? 1 : 2, BankaiCombat.weaponDamage(player),
                        BankaiCombat.aura(player));
                player.serverLevel().addFreshEntity(attack);
            }
        }
        // Cooldowns are stored per mode, so using one mode never locks the others; the toggles get
        // only 2 so they can be switched back quickly.
        instance.setCoolDown(switch (mode) {
            case 0, 2 -> 2;
            case 1 -> 45;
            case 3 -> 30;
            default -> 20;
        }, mode);
        instance.addMasteryPoint(player);
        instance.markDirty();
        BankaiEffects.activate(player);
    }

    /**
     * Shared refusal path: signals RingCastAttempt, then shows the translated key on the player's
     * action bar.
     */
    private static void reject(ServerPlayer player, String key) {
        RingCastAttempt.energyRejected();
        player.displayClientMessage(Component.translatable(key), true);
    }
}
