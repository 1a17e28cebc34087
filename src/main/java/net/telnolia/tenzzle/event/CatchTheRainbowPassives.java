/*
 * While an entity has the Catch the Rainbow skill and CatchTheRainbow.isRaining reports true on
 * the server side, it gets transient attribute boosts, loses fire and fall distance, receives
 * flight if it is a player, and ignores incoming damage, death and spiritual hurt. The entity tick
 * handler drives update, which applies the boosts once and records that in the entity's persistent
 * data; clear undoes them when the condition lapses or a player logs out. Persistent-data flags
 * track what this code applied, so clear only removes boosts and flight it added itself. Spiritual
 * protection is hooked only when registerSpiritualProtection is called; the NeoForge bus wires up
 * the other handlers.
 */
package net.telnolia.tenzzle.event;

import dev.architectury.event.EventResult;

import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.ability.SkillUtils;
import io.github.manasmods.tensura.event.TensuraEntityEvents;
import io.github.manasmods.tensura.registry.attribute.TensuraAttributes;
import io.github.manasmods.tensura.storage.TensuraStorages;
import io.github.manasmods.tensura.storage.ep.IExistence;
import io.github.manasmods.tensura.util.EnergyHelper;

import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.telnolia.tenzzle.ability.skill.unique.CatchTheRainbow;
import net.telnolia.tenzzle.registry.skill.TemplateUniqueSkills;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

@EventBusSubscriber(modid = "tenzzle")
public final class CatchTheRainbowPassives {
    /**
     * One id is shared by every modifier, so hasModifier, removeModifier and the add check in
     * modify all act on the whole boost set per attribute.
     */
    public static final ResourceLocation RAIN_BOOST = ResourceLocation.fromNamespaceAndPath("tenzzle", "catch_the_rainbow_stats");
    /**
     * ACTIVE marks that the boosts are applied, FLIGHT_GRANTED marks that mayfly was switched on
     * here, and LAST_SPLASH holds the game time of the last splash burst.
     */
    private static final String ACTIVE = "TenzzleCatchTheRainbowActive";
    private static final String FLIGHT_GRANTED = "TenzzleCatchTheRainbowFlight";
    private static final String LAST_SPLASH = "TenzzleCatchTheRainbowSplash";

    private CatchTheRainbowPassives() {}

    public static boolean isActive(LivingEntity entity) {
        // The client-side check makes every handler below do nothing on the client, so boosts and
        // immunity are only ever decided on the server.
        return !entity.level().isClientSide()
                && !(entity instanceof Player player && player.isSpectator())
                && CatchTheRainbow.isRaining(entity)
                && SkillAPI.getSkillsFrom(entity).getSkill(TemplateUniqueSkills.CATCH_THE_RAINBOW.get()).isPresent();
    }

    @SubscribeEvent
    public static void tick(EntityTickEvent.Post event) {
        // Runs after every living entity's tick, so boosts track the condition tick by tick.
        if (event.getEntity() instanceof LivingEntity entity && !entity.level().isClientSide()) update(entity);
    }

    public static void update(LivingEntity entity) {
        if (entity.level().isClientSide()) return;
        if (!isActive(entity)) {
            clear(entity);
            return;
        }
        CompoundTag tag = entity.getPersistentData();
        AttributeInstance health = entity.getAttribute(Attributes.MAX_HEALTH);
        // Persistent data is saved with the entity but transient modifiers are not, so after a
        // reload ACTIVE can be true with no modifier on max health; the second test reapplies the
        // boosts in that case.
        if (!tag.getBoolean(ACTIVE) || health != null && !health.hasModifier(RAIN_BOOST)) {
            // Keeps the same health ratio across the max-health change, for example 10/20 = 0.5,
            // then max becomes 20 × 1.5 = 30 and health becomes 15.
            float healthFraction = entity.getHealth() / entity.getMaxHealth();
            applyStats(entity, true);
            // Skips the health write for dead entities so this code cannot revive them.
            if (entity.isAlive()) {
                entity.setHealth(entity.getMaxHealth() * healthFraction);
            }
            tag.putBoolean(ACTIVE, true);
        }
        entity.clearFire();
        // Zeroed every tick so no fall damage builds up while active.
        entity.fallDistance = 0;
        if (entity instanceof Player player) {
            grantFlight(player);
            // Every 5 ticks while flying, a small splash is sent just below the player's feet.
            if (player.getAbilities().flying && player.tickCount % 5 == 0 && player.level() instanceof ServerLevel level) {
                level.sendParticles(ParticleTypes.SPLASH, player.getX(), player.getY() + 0.02, player.getZ(), 4, 0.22, 0.01, 0.22, 0);
            }
        }
    }

    private static void grantFlight(Player player) {
        // If mayfly is already on (creative or another source), no flag is set, so clear will not
        // take that flight away later.
        if (player.getAbilities().mayfly) return;
        player.getPersistentData().putBoolean(FLIGHT_GRANTED, true);
        player.getAbilities().mayfly = true;
        player.onUpdateAbilities();
    }
    /**
     * Does nothing when inactive; otherwise it runs update first so boosts and mayfly exist,
     * clears fall distance and turns flying on for players.
     */
    public static void supportTeleport(LivingEntity entity) {
        if (!isActive(entity)) return;
        update(entity);
        entity.fallDistance = 0;
        if (entity instanceof Player player && !player.getAbilities().flying) {
            player.getAbilities().flying = true;
            player.onUpdateAbilities();
        }
    }

    private static void clear(LivingEntity entity) {
        CompoundTag tag = entity.getPersistentData();
        if (tag.getBoolean(ACTIVE)) {
            // The ratio is taken before the modifiers are removed, for example 15/30 = 0.5 becomes
            // 20 × 0.5 = 10; Math.min keeps it from going above full health.
            float healthFraction = entity.getHealth() / entity.getMaxHealth();
            applyStats(entity, false);
            if (entity.isAlive()) entity.setHealth(entity.getMaxHealth() * Math.min(1, healthFraction));
            // The boosted maximums are gone, so magicule, aura and spiritual health are lowered to
            // the new caps if they exceed them.
            IExistence energy = TensuraStorages.getExistenceFrom(entity);
            energy.setMagicule(Math.min(energy.getMagicule(), EnergyHelper.getMaxMagicule(entity)));
            energy.setAura(Math.min(energy.getAura(), EnergyHelper.getMaxAura(entity)));
            energy.setSpiritualHealth(Math.min(energy.getSpiritualHealth(), entity.getAttributeValue(TensuraAttributes.MAX_SPIRITUAL_HEALTH)));
            energy.markDirty();
            tag.remove(ACTIVE);
        }
        if (entity instanceof Player player && tag.getBoolean(FLIGHT_GRANTED)) {
            tag.remove(FLIGHT_GRANTED);
            // Flight is only revoked when the player has no other legitimate flight source; fall
            // distance is reset so the drop does not hurt.
            if (!SkillUtils.canFlyLegit(player)) {
                player.getAbilities().mayfly = false;
                player.getAbilities().flying = false;
                player.fallDistance = 0;
                player.onUpdateAbilities();
            }
        }
    }

    @SubscribeEvent
    public static void loggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        // Clearing on logout keeps the saved flags from claiming boosts or flight that the next
        // login would not have.
        if (!event.getEntity().level().isClientSide()) clear(event.getEntity());
    }

    /**
     * With active true each modifier is added, with false each is removed. ADD_MULTIPLIED_TOTAL
     * 0.5 scales a value by 1.5, while -0.25 on magic cost scales it by 0.75.
     */
    private static void applyStats(LivingEntity entity, boolean active) {
        for (Holder<Attribute> attribute : StatAttributes.MULTIPLIED_STATS) {
            modify(entity, attribute, 0.5, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL, active);
        }
        modify(entity, Attributes.ARMOR, 10, AttributeModifier.Operation.ADD_VALUE, active);
        modify(entity, Attributes.ARMOR_TOUGHNESS, 4, AttributeModifier.Operation.ADD_VALUE, active);
        modify(entity, Attributes.KNOCKBACK_RESISTANCE, 0.25, AttributeModifier.Operation.ADD_VALUE, active);
        modify(entity, Attributes.ATTACK_KNOCKBACK, 0.5, AttributeModifier.Operation.ADD_VALUE, active);
        modify(entity, Attributes.LUCK, 2, AttributeModifier.Operation.ADD_VALUE, active);
        modify(entity, TensuraAttributes.MAGIC_COST_MULTIPLIER, -0.25, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL, active);
    }

    /**
     * Attributes the entity lacks are skipped. The presence check matters because adding a second
     * modifier with the same id to an instance throws.
     */
    private static void modify(LivingEntity entity, Holder<Attribute> attribute, double amount, AttributeModifier.Operation operation, boolean active) {
        AttributeInstance instance = entity.getAttribute(attribute);
        if (instance == null) return;
        if (!active) instance.removeModifier(RAIN_BOOST);
        else if (!instance.hasModifier(RAIN_BOOST)) instance.addTransientModifier(new AttributeModifier(RAIN_BOOST, amount, operation));
    }

    /**
     * HIGHEST priority cancels the damage before lower-priority listeners see it.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void protectFromDamage(LivingIncomingDamageEvent event) {
        if (!isActive(event.getEntity())) return;
        event.setCanceled(true);
        splash(event.getEntity());
    }

    /**
     * Cancels the death, restores full health and spiritual health, and resets deathTime so the
     * dying animation state starts over.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void preventDeath(LivingDeathEvent event) {
        LivingEntity entity = event.getEntity();
        if (!isActive(entity)) return;
        event.setCanceled(true);
        entity.setHealth(entity.getMaxHealth());
        entity.deathTime = 0;
        entity.fallDistance = 0;
        IExistence energy = TensuraStorages.getExistenceFrom(entity);
        energy.setSpiritualHealth(entity.getAttributeValue(TensuraAttributes.MAX_SPIRITUAL_HEALTH));
        energy.markDirty();
        splash(entity);
    }

    public static void registerSpiritualProtection() {
        // Zeroes the spiritual damage amount and returns interruptFalse to stop further handling;
        // it passes when inactive.
        TensuraEntityEvents.SPIRITUAL_HURT_EVENT.register((target, attacker, original, multiplier, amount, source) -> {
            if (!isActive(target)) return EventResult.pass();
            amount.set(0.0F);
            splash(target);
            return EventResult.interruptFalse();
        });
    }

    private static void splash(LivingEntity entity) {
        if (!(entity.level() instanceof ServerLevel level)) return;
        long now = level.getGameTime();
        CompoundTag tag = entity.getPersistentData();
        // Throttle: at most one splash burst every 4 ticks
        if (tag.contains(LAST_SPLASH) && now - tag.getLong(LAST_SPLASH) < 4) return;
        // The time is only stored when a burst is sent, so constant hits give one burst per 4
        // ticks instead of pushing the window forward.
        tag.putLong(LAST_SPLASH, now);
        // Eighteen particles are centred at mid-height and spread in proportion to the bounding
        // box, so the burst grows with the entity's size.
        level.sendParticles(ParticleTypes.SPLASH, entity.getX(), entity.getY() + entity.getBbHeight() * 0.5, entity.getZ(), 18,
                entity.getBbWidth() * 0.65, entity.getBbHeight() * 0.45, entity.getBbWidth() * 0.65, 0.12);
    }

    private static final class StatAttributes {
        /**
         * Each of these gets the ×1.5 total multiplier from applyStats.
         */
        private static final List<Holder<Attribute>> MULTIPLIED_STATS = List.of(
                Attributes.MAX_HEALTH, Attributes.ATTACK_DAMAGE, Attributes.ATTACK_SPEED, Attributes.MOVEMENT_SPEED,
                Attributes.FLYING_SPEED, Attributes.JUMP_STRENGTH, Attributes.BLOCK_BREAK_SPEED,
                TensuraAttributes.MAX_SPIRITUAL_HEALTH, TensuraAttributes.SPIRITUAL_HEALTH_REGENERATION,
                TensuraAttributes.MAX_MAGICULE, TensuraAttributes.MAX_AURA,
                TensuraAttributes.MAGICULE_REGENERATION_MULTIPLIER, TensuraAttributes.AURA_REGENERATION_MULTIPLIER,
                TensuraAttributes.CHANT_SPEED, TensuraAttributes.EARTH_BOOST, TensuraAttributes.DARKNESS_BOOST,
                TensuraAttributes.FLAME_BOOST, TensuraAttributes.LIGHT_BOOST, TensuraAttributes.SPACE_BOOST,
                TensuraAttributes.WATER_BOOST, TensuraAttributes.WIND_BOOST, TensuraAttributes.GRAVITY_BOOST,
                TensuraAttributes.LIGHTNING_BOOST, TensuraAttributes.ILLUSION_BOOST, TensuraAttributes.SOUND_BOOST);
    }
}
