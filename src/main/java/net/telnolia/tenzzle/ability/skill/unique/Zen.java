/*
 * Zen is a five-mode unique skill. Once mastered it can be toggled. While toggled it adds a
 * resistance-degradation modifier and cancels every non-physical hit, reporting the blocked amount
 * to ZenDodge. While toggled or slotted it ticks and earns mastery. Pressing it on the server
 * spawns volleys of ZenProjectile with a different layout for modes 0 to 3, or starts ZenShrine
 * for mode 4. Mastery cap and acquisition cost come from the ZenConfig fetched through
 * ConfigRegistry.
 */
package net.telnolia.tenzzle.ability.skill.unique;

import io.github.manasmods.manascore.config.ConfigRegistry;
import io.github.manasmods.manascore.network.api.util.Changeable;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.ability.skill.Skill;
import io.github.manasmods.tensura.ability.skill.unique.CookSkill;
import io.github.manasmods.tensura.damage.TensuraDamageHelper;
import io.github.manasmods.tensura.registry.attribute.TensuraAttributes;
import io.github.manasmods.tensura.util.EnergyHelper;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.telnolia.tenzzle.config.skill.ZenConfig;
import net.telnolia.tenzzle.entity.ZenProjectile;
import net.telnolia.tenzzle.event.ZenDodge;
import net.telnolia.tenzzle.sound.ModSounds;

public class Zen extends Skill {

    public Zen() {
        super(SkillType.UNIQUE);
    }

    public ResourceLocation getSkillIcon() {
        return ResourceLocation.fromNamespaceAndPath("tenzzle", "textures/skill/unique/zenlogo.png");
    }

    @Override
    public int getMaxMastery() {
        return CONFIG.maxMastery;
    }

    @Override
    public double getDefaultAcquiringMagiculeCost() {
        return CONFIG.mpAcquirement;
    }

    /**
     * Toggling, and with it damage negation and the degradation modifier, is locked until the
     * skill is mastered.
     */
    @Override
    public boolean canBeToggled(ManasSkillInstance instance, LivingEntity entity) {
        return instance.isMastered(entity);
    }

    /**
     * Ticking is what grants mastery, so an unmastered skill still progresses while it sits in a
     * slot.
     */
    @Override
    public boolean canTick(ManasSkillInstance instance, LivingEntity entity) {
        return instance.isToggled() || isInSlot(entity, instance);
    }

    @Override
    public int getModes(ManasSkillInstance instance) {
        return 5;
    }

    /**
     * Wraps through 0 to 4: forward from 4 returns 0, reverse from 0 returns 4. The top mode must
     * stay equal to ZenShrine.MODE.
     */
    @Override
    public int nextMode(LivingEntity entity, ManasSkillInstance instance, int mode, boolean reverse) {
        if (reverse) {
            return mode == 0 ? 4 : mode - 1;
        }
        return mode == 4 ? 0 : mode + 1;
    }

    @Override
    public String getModeId(ManasSkillInstance instance, int mode) {
        return switch (mode) {
            case 0 -> "zen.swarm";
            case 1 -> "zen.shield";
            case 2 -> "zen.ground_spikes";
            case 3 -> "zen.sky_ground";
            case 4 -> "zen.malevolent_shrine";
            default -> super.getModeId(instance, mode);
        };
    }

    @Override
    public void onToggleOn(ManasSkillInstance skillInstance, LivingEntity entity) {
        // addOrReplace keeps repeated toggles from stacking; onToggleOff removes by the same
        // CookSkill.COOK id, so both must use it.
        AttributeInstance degrade = entity.getAttribute(TensuraAttributes.RESISTANCE_DEGRADATION);
        if (degrade != null) {
            degrade.addOrReplacePermanentModifier(new AttributeModifier(CookSkill.COOK, 10.0, AttributeModifier.Operation.ADD_VALUE));
        }
    }

    @Override
    public void onToggleOff(ManasSkillInstance skillInstance, LivingEntity entity) {
        AttributeInstance degrade = entity.getAttribute(TensuraAttributes.RESISTANCE_DEGRADATION);
        if (degrade != null) {
            degrade.removeModifier(CookSkill.COOK);
        }
    }

    /**
     * Everything TensuraDamageHelper does not class as a physical attack is negated while toggled.
     */
    public static boolean negatesDamage(DamageSource source) {
        return !TensuraDamageHelper.isPhysicalAttack(source);
    }

    @Override
    public boolean onBeingDamaged(ManasSkillInstance instance, LivingEntity entity, DamageSource source, float amount) {
        // Returns false for a negated hit and true otherwise; onTakenDamage applies the same test.
        if (instance.isToggled() && negatesDamage(source)) {
            ZenDodge.onBlockedDamage(entity, amount);
            return false;
        }
        return true;
    }

    @Override
    public boolean onTakenDamage(ManasSkillInstance instance, LivingEntity entity, DamageSource source, Changeable<Float> amount) {
        if (instance.isToggled() && negatesDamage(source)) {
            ZenDodge.onBlockedDamage(entity, amount.get());
            // Besides returning false, zeroing the changeable amount leaves nothing to apply at
            // this stage.
            amount.set(0.0F);
            return false;
        }
        return true;
    }

    @Override
    public void onTick(ManasSkillInstance instance, LivingEntity entity) {
        // The counter lives in the instance tag, so it persists with the skill.
        CompoundTag tag = instance.getOrCreateTag();
        boolean mastered = instance.isMastered(entity);

        // The counter starts at 0, so the first tick already grants a point: with
        // masteryActivateTime 20, points come on ticks 0, 20, 40 and so on. The counter stops
        // advancing once the skill is mastered.
        if (!mastered) {
            int time = tag.getInt("activatedTimes");
            if (time % BASE_CONFIG.Mastery.masteryActivateTime == 0) {
                instance.addMasteryPoint(entity);
            }
            tag.putInt("activatedTimes", time + 1);
        }
    }

    @Override
    public void onPressed(ManasSkillInstance instance, LivingEntity entity, int keyNumber, int mode) {
        // A second press of mode 4 during a running shrine does nothing, not even the energy
        // check.
        if (mode == ZenShrine.MODE && ZenShrine.isActive(instance, entity)) return;
        if (EnergyHelper.isOutOfEnergy(entity, instance, mode)) {
            return;
        }if(!(entity.level().isClientSide())) {
            Level level = entity.level();
            if(mode == ZenShrine.MODE) {
                // The 30-unit cooldown is set only when start succeeds. The return skips the
                // shared sound and the one-unit cooldown at the end.
                if (ZenShrine.start(instance, entity)) {
                    level.playSound(null, entity.blockPosition(), ModSounds.SPAWNARROW.get(), SoundSource.NEUTRAL, 1, 0.7f);
                    instance.setCoolDown(30, mode);
                }
                return;
            }
            level.playSound(null,
                    entity.getX(),
                    entity.getY(),
                    entity.getZ(),
                    ModSounds.SPAWNARROW.get(),
                    SoundSource.NEUTRAL,
                    1f, 1f);

            ZenProjectile.TrajectoryType[] types = ZenProjectile.TrajectoryType.values();


            if(mode == 0) {
                // arrow swarm
                int lanceNumber = 30;
                double radius = 5;
                // One random trajectory is shared by the whole volley.
                ZenProjectile.TrajectoryType chosenTrajectory = types[entity.getRandom().nextInt(types.length)];
                for (int i = 0; i < lanceNumber; i++) {
                    ZenProjectile lance = new ZenProjectile(level, entity);
                    lance.setSkill(entity, instance, this, mode);
                    lance.setTrajectory(chosenTrajectory);
                    lance.noPhysics = false;
                    lance.setSize(1.0f);
                    lance.setSecondaryDamage(100f);
                    lance.setIgnoreInvulnerabilityOnHit(true);
                    lance.setHitRadius(1.5f);
                    lance.setDelayTick(10);
                    lance.setSpeed(3.75f);
                    lance.setNoGravity(true);
                    lance.setLookDistance(40f);

                    // Offsets fall in [-2.5, 2.5) on X and Y. The target offset mirrors X, so an
                    // owner offset of X 1.2 pairs with a target offset of X -1.2.
                    double offsetX = (entity.getRandom().nextFloat() - 0.5) * radius;
                    double offsetY = (entity.getRandom().nextFloat() - 0.5) * radius;
                    lance.setOwnerOffset(new Vec3(offsetX, offsetY, 0.25));
                    lance.setTargetOffset(new Vec3(-offsetX, offsetY, 0));
                    // Called after both offsets are set, so the delay position is computed from
                    // them.
                    lance.updateDelayPosition();
                    level.addFreshEntity(lance);
                }
            }else if(mode == 1) {
                // shield
                int shieldCount = 60;
                double shieldRadius = 3.0;

                ZenProjectile.TrajectoryType chosenTrajectory = types[entity.getRandom().nextInt(types.length)];
                // The golden angle, about 2.39996 radians, spreads the 60 lances evenly over a
                // sphere (a Fibonacci sphere).
                double goldenAngle = Math.PI * (3.0 - Math.sqrt(5.0));

                for (int i = 0; i < shieldCount; i++) {
                    ZenProjectile lance = new ZenProjectile(level, entity);
                    lance.setSkill(entity, instance, this, mode);
                    lance.setTrajectory(chosenTrajectory);
                    lance.noPhysics = false;
                    lance.setSize(1.0f);
                    lance.setSecondaryDamage(100f);
                    lance.setIgnoreInvulnerabilityOnHit(true);
                    lance.setHitRadius(1.5f);
                    lance.setDelayTick(40);
                    lance.setSpeed(4.5f);
                    lance.setNoGravity(true);
                    lance.setLookDistance(0f);

                    // yPos steps evenly from 1 at i = 0 to -1 at i = 59; i = 30 gives about
                    // -0.017. radiusAtY is the unit sphere's circle radius at that height, and
                    // theta turns by the golden angle each step.
                    double yPos = 1.0 - ((float) i / (shieldCount - 1)) * 2.0;
                    double radiusAtY = Math.sqrt(1.0 - yPos * yPos);
                    double theta = goldenAngle * i;

                    double offsetX = Math.cos(theta) * radiusAtY * shieldRadius;
                    // The sphere of radius 3 is centred 1 block above the caster's position.
                    double offsetY = (yPos * shieldRadius) + 1.0;
                    double offsetZ = Math.sin(theta) * radiusAtY * shieldRadius;

                    lance.setOwnerOffset(new Vec3(offsetX, offsetY, offsetZ));

                    // Subtracting the 1-block lift makes each launch vector point outward from the
                    // sphere's centre.
                    Vec3 outwardDirection = new Vec3(offsetX, offsetY - 1, offsetZ);
                    lance.setCustomLaunchVector(outwardDirection);

                    lance.updateDelayPosition();
                    level.addFreshEntity(lance);
                }
            }else if(mode == 2) {
                // Ground spikes.
                HitResult hit = entity.pick(30, 1.0f, false);
                Vec3 targetPos = hit.getLocation();

                int spikeCount = 25;
                for (int i = 0; i < spikeCount; i++) {
                    ZenProjectile lance = new ZenProjectile(level, entity);
                    lance.setSkill(entity, instance, this, mode);
                    lance.setTrajectory(ZenProjectile.TrajectoryType.STRAIGHT);
                    lance.noPhysics = false;
                    lance.setSize(1.5f);
                    lance.setSecondaryDamage(100f);
                    lance.setIgnoreInvulnerabilityOnHit(true);
                    lance.setHitRadius(2f);
                    lance.setDelayTick(30);
                    lance.setSpeed(2.5f);
                    lance.setNoGravity(true);
                    lance.setLookDistance(0f);

                    // Spread within a 10 by 10 square around the picked point, launched straight
                    // up.
                    double rx = (entity.getRandom().nextDouble() - 0.5) * 10;
                    double rz = (entity.getRandom().nextDouble() - 0.5) * 10;
                    Vec3 spawnPos = new Vec3(targetPos.x + rx, targetPos.y, targetPos.z + rz);

                    lance.setPos(spawnPos.x, spawnPos.y, spawnPos.z);
                    lance.setCustomLaunchVector(new Vec3(0, 1, 0));
                    level.addFreshEntity(lance);
                }
            }else if(mode == 3) {
                // Mixed spikes.
                HitResult hit = entity.pick(30, 1.0f, false);
                Vec3 targetPos = hit.getLocation();

                int spikeCount = 25;
                for (int i = 0; i < spikeCount; i++) {
                    ZenProjectile lance = new ZenProjectile(level, entity);
                    lance.setSkill(entity, instance, this, mode);
                    lance.setTrajectory(ZenProjectile.TrajectoryType.STRAIGHT);
                    lance.noPhysics = false;
                    lance.setSize(1.5f);
                    lance.setSecondaryDamage(100f);
                    lance.setIgnoreInvulnerabilityOnHit(true);
                    lance.setHitRadius(2f);
                    lance.setDelayTick(30);
                    lance.setSpeed(2.5f);
                    lance.setNoGravity(true);
                    lance.setLookDistance(0f);

                    double rx = (entity.getRandom().nextDouble() - 0.5) * 10;
                    double rz = (entity.getRandom().nextDouble() - 0.5) * 10;

                    // Half of the spikes on average start 20 blocks above and dive at the point.
                    // The rest start at its height and fly horizontally toward it.
                    boolean fromSky = entity.getRandom().nextBoolean();
                    double spawnY = fromSky ? targetPos.y + 20 : targetPos.y;

                    Vec3 spawnPos = new Vec3(targetPos.x + rx, spawnY, targetPos.z + rz);

                    lance.setPos(spawnPos.x, spawnPos.y, spawnPos.z);

                    Vec3 direction = targetPos.subtract(spawnPos).normalize();
                    lance.setCustomLaunchVector(direction);

                    level.addFreshEntity(lance);
                }
            }
            // Modes 0 to 3 share a one-unit cooldown; mode 4 has already returned above.
            instance.setCoolDown(1, mode);
        }
    }

    /**
     * Read once at class initialisation; getMaxMastery and getDefaultAcquiringMagiculeCost take
     * their values from it.
     */
    public static final ZenConfig.Zen CONFIG = ((ZenConfig) ConfigRegistry.getConfig(ZenConfig.class)).Zen;
}
