/*
 * Implements a four-mode unique skill that summons a BellSpirit at an aimed point. Modes 0 to 3
 * cost 180, 450, 900 and 1500 magicules and have cooldowns of 10, 15, 21 and 26. onPressed checks
 * the mode and its cooldown, aims with aim (64 blocks for mode 3, 40 otherwise) and checks that
 * the target is loaded and inside the world border. It then checks energy through EnergyHelper,
 * removes the user's earlier spirits of the same mode, and spawns and configures a new spirit. aim
 * is public and static and can be used outside this skill.
 */
package net.telnolia.tenzzle.ability.skill.unique;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.ability.skill.Skill;
import io.github.manasmods.tensura.util.EnergyHelper;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.telnolia.tenzzle.entity.BellSpirit;
import net.telnolia.tenzzle.event.SelfEchoContext;
import net.telnolia.tenzzle.registry.ModEntities;

public final class BellCaller extends Skill {
    public BellCaller() {
        super(SkillType.UNIQUE);
    }

    @Override
    public ResourceLocation getSkillIcon() {
        return ResourceLocation.fromNamespaceAndPath("tenzzle",
                "textures/skill/unique/bell_caller.png");
    }

    @Override
    public int getMaxMastery() {
        return 200;
    }

    @Override
    public double getDefaultAcquiringMagiculeCost() {
        return 30_000.0;
    }

    @Override
    public int getModes(ManasSkillInstance instance) {
        return 4;
    }

    @Override
    public int nextMode(LivingEntity entity, ManasSkillInstance instance, int mode, boolean reverse) {
        // floorMod wraps both ways: reversing from 0 yields 3, and advancing from 3 yields 0.
        return Math.floorMod(mode + (reverse ? -1 : 1), 4);
    }

    @Override
    public String getModeId(ManasSkillInstance instance, int mode) {
        String id = switch (mode) {
            case 0 -> "grave_slash";
            case 1 -> "funeral_rain";
            case 2 -> "silent_domain";
            default -> "dragon_requiem";
        };
        return "bell_caller." + id;
    }

    @Override
    public double getMagiculeCost(LivingEntity entity, ManasSkillInstance instance, int mode) {
        // The 0.0 default is never reached from onPressed, because modes outside 0..3 return
        // before energy is checked.
        return switch (mode) {
            case 0 -> 180.0;
            case 1 -> 450.0;
            case 2 -> 900.0;
            case 3 -> 1_500.0;
            default -> 0.0;
        };
    }

    @Override
    public void onPressed(ManasSkillInstance instance, LivingEntity user, int key, int mode) {
        // Runs only on the server; client presses and invalid or cooling-down modes return before
        // anything else happens.
        if (!(user.level() instanceof ServerLevel level) || mode < 0 || mode > 3 || instance.onCoolDown(mode)) {
            return;
        }
        Vec3 target = aim(user, mode == 3 ? 64.0 : 40.0);
        // Location checks come before the energy check, so aiming into an unloaded chunk or past
        // the world border returns without calling EnergyHelper.
        if (!level.hasChunkAt(BlockPos.containing(target))
                || !level.getWorldBorder().isWithinBounds(BlockPos.containing(target))) {
            return;
        }
        if (EnergyHelper.isOutOfEnergy(user, instance, mode)) {
            return;
        }
        // The user's earlier spirits of this same mode within 128 blocks are discarded, so
        // normally only the new one remains nearby. While SelfEchoContext is active for the user
        // they are kept alongside the new spirit.
        for (BellSpirit old : level.getEntitiesOfClass(BellSpirit.class, user.getBoundingBox().inflate(128.0),
                ghost -> ghost.ownerId() == user.getId() && ghost.mode() == mode)) {
            if (!SelfEchoContext.active(user)) {
                old.discard();
            }
        }
        BellSpirit spirit = new BellSpirit(ModEntities.BELL_SPIRIT.get(), level);
        spirit.configure(user, mode, target);
        level.addFreshEntity(spirit);
        user.swing(user.getMainArm() == HumanoidArm.LEFT ? InteractionHand.MAIN_HAND : InteractionHand.OFF_HAND,
                true);
        // The switch covers only modes 0 to 3 here, so default stands for mode 3 (dragon_requiem).
        instance.setCoolDown(switch (mode) {
            case 0 -> 10;
            case 1 -> 15;
            case 2 -> 21;
            default -> 26;
        }, mode);
        instance.addMasteryPoint(user);
        instance.markDirty();
    }

    /**
     * Casts a collider-only ray from the eye, ignoring fluids, along the look direction for
     * maxRange. It then tests each living, non-spectator entity other than the user inside the
     * ray's box grown by 1. Each entity's bounding box is grown by 0.25 and clipped against the
     * ray, and the intersection closest to the eye wins. When an entity wins, its position (feet)
     * is returned instead of the intersection point; otherwise the block hit point or ray end is
     * used.
     */
    public static Vec3 aim(LivingEntity user, double maxRange) {
        Vec3 eye = user.getEyePosition();
        BlockHitResult block = user.level().clip(new ClipContext(eye,
                eye.add(user.getLookAngle().scale(maxRange)), ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE, user));
        Vec3 end = block.getLocation();
        double nearest = eye.distanceToSqr(end);
        Vec3 result = end;
        for (LivingEntity entity : user.level().getEntitiesOfClass(LivingEntity.class,
                new AABB(eye, end).inflate(1.0), candidate -> candidate != user && candidate.isAlive()
                        && !candidate.isSpectator())) {
            Optional<Vec3> hit = entity.getBoundingBox().inflate(0.25).clip(eye, end);
            if (hit.isPresent() && eye.distanceToSqr(hit.get()) < nearest) {
                nearest = eye.distanceToSqr(hit.get());
                result = entity.position();
            }
        }
        // Y is clamped between min build height + 1 and max build height - 2; for example, with a
        // range of -64 to 320 a y of 400 becomes 318 and a y of -70 becomes -63.
        return new Vec3(result.x, Math.max(user.level().getMinBuildHeight() + 1,
                Math.min(user.level().getMaxBuildHeight() - 2, result.y)), result.z);
    }
}
