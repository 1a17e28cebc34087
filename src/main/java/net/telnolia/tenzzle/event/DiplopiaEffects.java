/*
 * Server-side visual and sound effect for the Diplopia skill, plus a cooldown sync. play stores
 * the start game time in the player's persistent data and plays a cast sound. The player tick
 * handler then draws two counter-rotating particle rings that drift apart for 25 ticks, with a
 * flash at tick 20. Once per second it also copies the cooldown computed from wall-clock time into
 * the skill instance.
 */
package net.telnolia.tenzzle.event;

import io.github.manasmods.manascore.skill.api.SkillAPI;

import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.phys.Vec3;
import net.telnolia.tenzzle.ability.skill.unique.Diplopia;
import net.telnolia.tenzzle.registry.skill.TemplateUniqueSkills;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

import org.joml.Vector3f;

@EventBusSubscriber(modid = "tenzzle")
public final class DiplopiaEffects {
    private static final String START = "TenzzleDiplopiaVisualStart";
    private static final DustParticleOptions VIOLET = new DustParticleOptions(new Vector3f(0.65f, 0.15f, 1f), 1.2f);
    private static final DustParticleOptions GOLD = new DustParticleOptions(new Vector3f(1f, 0.8f, 0.3f), 1.2f);

    private DiplopiaEffects() {}

    public static void play(ServerPlayer player) {
        player.getPersistentData().putLong(START, player.level().getGameTime());
        player.serverLevel().playSound(null, player.blockPosition(), SoundEvents.ILLUSIONER_CAST_SPELL, SoundSource.PLAYERS, 1.1f, 1.2f);
    }

    @SubscribeEvent
    public static void tick(PlayerTickEvent.Post event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        // Every 20 ticks the cooldown is recomputed from System.currentTimeMillis, and the
        // instance is only written and marked dirty when the value differs.
        if (player.tickCount % 20 == 0) SkillAPI.getSkillsFrom(player).getSkill(TemplateUniqueSkills.DIPLOPIA.get()).ifPresent(instance -> {
            int remaining = Diplopia.remainingCooldown(player, System.currentTimeMillis());
            if (instance.getCoolDown(0) != remaining) { instance.setCoolDown(remaining, 0); instance.markDirty(); }
        });
        var data = player.getPersistentData();
        if (!data.contains(START)) return;
        long age = player.level().getGameTime() - data.getLong(START);
        // An age outside 0..24 ends the effect; a negative age can only come from the game time
        // being below the stored start.
        if (age < 0 || age > 24) { data.remove(START); return; }
        // Only even ages draw, giving 13 frames at ages 0, 2 and so on up to 24.
        if ((age % 2) != 0) return;
        ServerLevel level = player.serverLevel();
        Vec3 center = player.getEyePosition().add(player.getLookAngle().scale(1.2));
        // A horizontal vector perpendicular to the look direction, used to place the two rings
        // side by side.
        Vec3 right = new Vec3(-player.getLookAngle().z, 0, player.getLookAngle().x).normalize();
        for (int side : new int[]{-1, 1}) {
            // The offset grows as 0.10 + 0.025 × age; for example at age 20 each ring centre is
            // 0.6 blocks to its side.
            Vec3 seal = center.add(right.scale(side * (0.10 + age * 0.025)));
            for (int i = 0; i < 12; i++) {
                // Twelve points on a circle of radius 0.32 in the vertical plane, turning 0.18 rad
                // per tick and in opposite directions for the two sides.
                double a = Math.PI * 2 * i / 12 + age * 0.18 * side;
                Vec3 p = seal.add(right.scale(Math.cos(a) * 0.32)).add(0, Math.sin(a) * 0.32, 0);
                level.sendParticles(side < 0 ? VIOLET : GOLD, p.x, p.y, p.z, 1, 0, 0, 0, 0);
            }
        }
        // Age 20 is even, so this burst fires exactly once during the effect.
        if (age == 20) {
            level.sendParticles(ParticleTypes.FLASH, center.x, center.y, center.z, 1, 0, 0, 0, 0);
            level.sendParticles(ParticleTypes.END_ROD, center.x, center.y, center.z, 35, 0.5, 0.4, 0.5, 0.08);
            level.playSound(null, player.blockPosition(), SoundEvents.AMETHYST_BLOCK_CHIME, SoundSource.PLAYERS, 1.2f, 0.8f);
        }
    }
}
