/*
 * Server-side particle and sound effects for the Bankai skill, each tinted with the owner's hue
 * from BankaiCombat.color. A level tick handler runs every fourth game tick and records in the
 * skill tag whether each player is powered. It then emits aura particles around powered, visible
 * players, plus two extra bursts at the sides in sword stance. impact is also called by the
 * barrier whenever it absorbs damage.
 */
package net.telnolia.tenzzle.event;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.particle.option.ShockWaveParticleOptions;
import io.github.manasmods.tensura.particle.option.SimpleAuraParticleOptions;
import io.github.manasmods.tensura.registry.sound.TensuraSoundEvents;

import java.util.Optional;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.LevelTickEvent;

@EventBusSubscriber(modid = "tenzzle")
public final class BankaiEffects {
    private BankaiEffects() {}

    /**
     * Unpacks the red, green and blue bytes of the packed color into 0–1 floats; the alpha byte is
     * ignored and opacity is fixed at 0.85.
     */
    public static SimpleAuraParticleOptions particle(int color, float size, int life) {
        return new SimpleAuraParticleOptions(((color >> 16) & 0xff) / 255F, ((color >> 8) & 0xff) / 255F,
                (color & 0xff) / 255F, 0.85F, size, -0.025F, life);
    }

    public static void activate(ServerPlayer player) {
        impact(player.serverLevel(), player.position().add(0, 1, 0),
                BankaiCombat.color(player.getUUID()), 3.0F);
        player.serverLevel().playSound(null, player.blockPosition(), TensuraSoundEvents.INSTANT_MOVE.get(),
                SoundSource.PLAYERS, 1.4F, 0.7F);
    }

    /**
     * One shockwave at the center plus 12 aura particles spread about half a block around it.
     */
    public static void impact(ServerLevel level, Vec3 center, int color, float size) {
        level.sendParticles(new ShockWaveParticleOptions(((color >> 16) & 255) / 255F, ((color >> 8) & 255) / 255F,
                (color & 255) / 255F, 0.8F, size, 0, false), center.x, center.y, center.z, 1, 0, 0, 0, 0);
        level.sendParticles(particle(color, 0.25F, 12), center.x, center.y, center.z, 12, 0.5, 0.5, 0.5, 0.07);
    }

    /**
     * Places 18 points on a horizontal circle of the given radius, stepping π/14 each, so they
     * span 17π/14 (about 219°) from the start angle, with height waving ±0.6 by sin(2a).
     */
    public static void arc(ServerLevel level, Vec3 center, int color, double radius, double angle) {
        SimpleAuraParticleOptions particle = particle(color, 0.18F, 10);
        for (int i = 0; i < 18; i++) {
            double a = angle + i * Math.PI / 14.0;
            level.sendParticles(particle, center.x + Math.cos(a) * radius, center.y + Math.sin(a * 2) * 0.6,
                    center.z + Math.sin(a) * radius, 1, 0, 0, 0, 0);
        }
    }

    @SubscribeEvent
    public static void tick(LevelTickEvent.Post event) {
        // Runs on the server only, every fourth game tick.
        if (!(event.getLevel() instanceof ServerLevel level) || level.getGameTime() % 4 != 0) return;
        for (ServerPlayer player : level.players()) {
            Optional<ManasSkillInstance> skill = BankaiCombat.skill(player);
            if (skill.isEmpty()) continue;
            boolean powered = player.isAlive() && !player.isSpectator() && BankaiCombat.aura(player) > 0;
            var tag = skill.get().getOrCreateTag();
            // Writes and marks dirty only when the flag changes, so unchanged ticks leave the
            // instance untouched.
            if (tag.getBoolean("BankaiPowered") != powered) {
                tag.putBoolean("BankaiPowered", powered);
                skill.get().markDirty();
            }
            if (!powered || player.isInvisible()) continue;
            int color = BankaiCombat.color(player.getUUID());
            // Size grows with the log of aura: 0.5 at zero, about 0.99 at aura 1000, and capped at
            // 1.4 from roughly 300000 aura.
            float size = (float) Math.min(1.4, 0.5 + Math.log1p(BankaiCombat.aura(player)) / 14.0);
            level.sendParticles(particle(color, size, 16), player.getX(), player.getY() + 1, player.getZ(), 9, 0.48, 0.85, 0.48, 0.015);
            if (BankaiCombat.stance(player, BankaiCombat.SWORD)) {
                // Horizontal vector perpendicular to the look direction, 0.48 long, used to place
                // one burst on each side of the body.
                Vec3 side = new Vec3(-player.getLookAngle().z, 0, player.getLookAngle().x).normalize().scale(0.48);
                for (int sign : new int[]{-1, 1}) {
                    Vec3 p = player.position().add(0, 1.15, 0).add(side.scale(sign));
                    level.sendParticles(particle(color, 0.25F, 10), p.x, p.y, p.z, 4, 0.12, 0.25, 0.12, 0.01);
                }
            }
        }
    }
}
