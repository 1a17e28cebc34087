/*
 * Duplicates the item in a server player's main hand, at most once per two-hour cooldown. The
 * cooldown is kept twice: as an epoch-millisecond ready time in the player's "PlayerPersisted"
 * compound, which remainingCooldown turns into seconds, and as the skill instance's own mode-0
 * cooldown. onPressed checks both, plus an active self-echo context, before copying. It then
 * commits the cooldown, grants mastery, and gives the copy through the inventory or by dropping
 * it.
 */
package net.telnolia.tenzzle.ability.skill.unique;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.ability.skill.Skill;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.telnolia.tenzzle.event.DiplopiaEffects;
import net.telnolia.tenzzle.event.DiplopiaItems;
import net.telnolia.tenzzle.event.RingCastAttempt;
import net.telnolia.tenzzle.event.SelfEchoContext;

public final class Diplopia extends Skill {
    /**
     * Used as seconds for the instance cooldown and, times 1000, as milliseconds for the stored
     * ready time.
     */
    public static final int COOLDOWN_SECONDS = 7200;
    private static final String READY_AT = "TenzzleDiplopiaReadyAt";

    public Diplopia() {
        super(SkillType.UNIQUE);
    }

    @Override
    public ResourceLocation getSkillIcon() {
        return ResourceLocation.fromNamespaceAndPath("tenzzle", "textures/skill/unique/diplopia.png");
    }

    @Override
    public int getMaxMastery() {
        return 200;
    }

    @Override
    public double getDefaultAcquiringMagiculeCost() {
        return 30_000D;
    }

    @Override
    public int getModes(ManasSkillInstance instance) {
        return 1;
    }

    @Override
    public int nextMode(LivingEntity caster, ManasSkillInstance instance, int mode, boolean reverse) {
        return 0;
    }

    @Override
    public String getModeId(ManasSkillInstance instance, int mode) {
        return "diplopia.duplicate";
    }

    @Override
    public double getMagiculeCost(LivingEntity caster, ManasSkillInstance instance, int mode) {
        return 0;
    }

    /**
     * Rounds the time left up to whole seconds: 1500 ms left gives (1500 + 999) / 1000 = 2. A
     * missing key reads as 0, which clamps to 0. A ready time more than one full cooldown ahead is
     * capped at COOLDOWN_SECONDS.
     */
    public static int remainingCooldown(Player player, long now) {
        long ready = player.getPersistentData().getCompound("PlayerPersisted").getLong(READY_AT);
        return (int) Math.min(COOLDOWN_SECONDS, Math.max(0, (ready - now + 999) / 1000));
    }

    @Override
    public void onPressed(ManasSkillInstance instance, LivingEntity caster, int key, int mode) {
        if (!(caster instanceof ServerPlayer player) || mode != 0) return;
        long now = System.currentTimeMillis();
        int remaining = remainingCooldown(player, now);
        // The instance cooldown alone refuses silently; the timed message appears only when the
        // stored timestamp blocks and no self-echo is active.
        if (SelfEchoContext.active(player) || remaining > 0 || instance.onCoolDown(0)) {
            RingCastAttempt.energyRejected();
            // Minutes are rounded up: 61 seconds left shows (61 + 59) / 60 = 2.
            if (!SelfEchoContext.active(player) && remaining > 0)
                player.displayClientMessage(Component.translatable("message.tenzzle.diplopia_cooldown", (remaining + 59) / 60), true);
            return;
        }
        ItemStack original = player.getMainHandItem();
        if (original.isEmpty()) {
            RingCastAttempt.energyRejected();
            player.displayClientMessage(Component.translatable("message.tenzzle.diplopia_empty"), true);
            return;
        }
        ItemStack copy = DiplopiaItems.duplicate(original, now);
        // getCompound hands back a detached new compound when the key is absent, so the compound
        // is put back after writing.
        CompoundTag persisted = player.getPersistentData().getCompound("PlayerPersisted");
        persisted.putLong(READY_AT, now + COOLDOWN_SECONDS * 1000L);
        player.getPersistentData().put("PlayerPersisted", persisted);
        instance.setCoolDown(COOLDOWN_SECONDS, 0);
        instance.addMasteryPoint(player);
        instance.markDirty();
        // With no free slot the copy is dropped without trying add; otherwise add is tried and a
        // false result also drops it.
        if (player.getInventory().getFreeSlot() < 0 || !player.getInventory().add(copy)) {
            ItemEntity dropped = player.drop(copy, false);
            if (dropped != null) {
                // Setting the target limits pickup to this player, and clearing the pickup delay
                // lets them take it at once.
                dropped.setTarget(player.getUUID());
                dropped.setNoPickUpDelay();
            }
        }
        // Pushes the changed inventory to the client.
        player.inventoryMenu.broadcastChanges();
        DiplopiaEffects.play(player);
        player.displayClientMessage(Component.translatable("message.tenzzle.diplopia_created"), true);
    }
}
