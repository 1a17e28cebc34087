// Stand-in for Minecraft's LivingEntity: health and the damage path, attributes, effects, equipment and simple movement.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.damagesource.DamageContainer;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

public abstract class LivingEntity extends Entity {
    private static final EntityDataAccessor<Float> DATA_HEALTH_ID = SynchedEntityData.defineId(LivingEntity.class, EntityDataSerializers.FLOAT);

    /**
     * This map starts empty and fills on demand. Minecraft instead builds it from the default
     * attributes registered for the entity type.
     */
    private final AttributeMap attributes = new AttributeMap();
    private final Map<MobEffect, MobEffectInstance> activeEffects = new LinkedHashMap<>();
    // Last seen equipment, compared each tick by collectEquipmentChanges (a mixin targets these names).
    private final NonNullList<ItemStack> lastHandItemStacks = NonNullList.withSize(2, ItemStack.EMPTY);
    private final NonNullList<ItemStack> lastArmorItemStacks = NonNullList.withSize(4, ItemStack.EMPTY);
    private ItemStack lastBodyItemStack = ItemStack.EMPTY;
    private float absorptionAmount;
    protected float lastHurt;
    protected boolean dead;
    public int hurtTime, deathTime, swingTime;
    public boolean swinging;
    public InteractionHand swingingArm;
    public float yBodyRot, yBodyRotO, yHeadRot, yHeadRotO;
    public final WalkAnimationState walkAnimation = new WalkAnimationState();

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        setHealth(getMaxHealth());
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        builder.define(DATA_HEALTH_ID, 1.0F);
    }

    // ---- equipment ----
    public abstract ItemStack getItemBySlot(EquipmentSlot slot);
    public abstract void setItemSlot(EquipmentSlot slot, ItemStack stack);
    public abstract HumanoidArm getMainArm();

    public static EquipmentSlot getSlotForHand(InteractionHand hand) { return hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND; }
    public ItemStack getItemInHand(InteractionHand hand) { return getItemBySlot(getSlotForHand(hand)); }
    public ItemStack getMainHandItem() { return getItemBySlot(EquipmentSlot.MAINHAND); }

    public void swing(InteractionHand hand) { swing(hand, false); }
    public void swing(InteractionHand hand, boolean updateSelf) {
        swinging = true;
        swingTime = 0;
        swingingArm = hand;
    }

    private ItemStack lastItem(EquipmentSlot slot) {
        return switch (slot.getType()) {
            case HAND -> lastHandItemStacks.get(slot.getIndex());
            case HUMANOID_ARMOR -> lastArmorItemStacks.get(slot.getIndex());
            case ANIMAL_ARMOR -> lastBodyItemStack;
        };
    }

    private void setLastItem(EquipmentSlot slot, ItemStack stack) {
        switch (slot.getType()) {
            case HAND -> lastHandItemStacks.set(slot.getIndex(), stack);
            case HUMANOID_ARMOR -> lastArmorItemStacks.set(slot.getIndex(), stack);
            case ANIMAL_ARMOR -> lastBodyItemStack = stack;
        }
    }

    // Compares each slot with the last seen stack; a changed slot loses the old stack's modifiers
    // and gains the new one's. Returns the changed slots, or null when nothing changed.
    private Map<EquipmentSlot, ItemStack> collectEquipmentChanges() {
        Map<EquipmentSlot, ItemStack> changes = null;
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            ItemStack old = lastItem(slot);
            ItemStack now = getItemBySlot(slot);
            if (ItemStack.matches(now, old)) continue;
            if (changes == null) changes = new EnumMap<>(EquipmentSlot.class);
            changes.put(slot, now);
            if (!old.isEmpty()) old.forEachModifier(slot, (attribute, modifier) -> getAttribute(attribute).removeModifier(modifier.id()));
            if (!now.isEmpty()) now.forEachModifier(slot, (attribute, modifier) -> {
                AttributeInstance instance = getAttribute(attribute);
                instance.removeModifier(modifier.id());
                instance.addTransientModifier(modifier);
            });
        }
        return changes;
    }

    private void detectEquipmentUpdates() {
        Map<EquipmentSlot, ItemStack> changes = collectEquipmentChanges();
        if (changes != null) changes.forEach((slot, stack) -> setLastItem(slot, stack.copy()));
    }

    // ---- attributes ----
    public AttributeMap getAttributes() { return attributes; }
    public AttributeInstance getAttribute(Holder<Attribute> attribute) { return attributes.getInstance(attribute); }
    public double getAttributeValue(Holder<Attribute> attribute) { return attributes.getValue(attribute); }
    public int getArmorValue() { return Mth.floor(getAttributeValue(Attributes.ARMOR)); }

    // ---- health ----
    public float getHealth() { return entityData.get(DATA_HEALTH_ID); }
    public void setHealth(float health) { entityData.set(DATA_HEALTH_ID, Mth.clamp(health, 0.0F, getMaxHealth())); }
    public final float getMaxHealth() { return (float) getAttributeValue(Attributes.MAX_HEALTH); }
    public float getAbsorptionAmount() { return absorptionAmount; }
    public void setAbsorptionAmount(float amount) { absorptionAmount = Math.max(0.0F, amount); }
    public boolean isDeadOrDying() { return getHealth() <= 0.0F; }
    @Override public boolean isAlive() { return !isRemoved() && getHealth() > 0.0F; }

    // ---- effects ----
    public Collection<MobEffectInstance> getActiveEffects() { return activeEffects.values(); }
    public boolean hasEffect(Holder<MobEffect> effect) { return activeEffects.containsKey(effect.value()); }
    public MobEffectInstance getEffect(Holder<MobEffect> effect) { return activeEffects.get(effect.value()); }

    public boolean addEffect(MobEffectInstance instance) { return addEffect(instance, null); }
    /**
     * Minecraft first checks canBeAffected and fires NeoForge's effect events. This stub does
     * neither and takes any effect.
     */
    public boolean addEffect(MobEffectInstance instance, Entity source) {
        MobEffect effect = instance.getEffect().value();
        MobEffectInstance existing = activeEffects.get(effect);
        if (existing == null) {
            activeEffects.put(effect, instance);
            effect.addAttributeModifiers(this, instance.getAmplifier());
            return true;
        }
        if (!existing.update(instance)) return false;
        effect.addAttributeModifiers(this, existing.getAmplifier());
        return true;
    }

    public boolean removeEffect(Holder<MobEffect> effect) {
        MobEffectInstance removed = activeEffects.remove(effect.value());
        if (removed == null) return false;
        effect.value().removeAttributeModifiers(this);
        return true;
    }

    public boolean removeAllEffects() {
        if (activeEffects.isEmpty()) return false;
        for (MobEffect effect : new ArrayList<>(activeEffects.keySet())) {
            activeEffects.remove(effect);
            effect.removeAttributeModifiers(this);
        }
        return true;
    }

    protected void tickEffects() {
        for (MobEffectInstance instance : new ArrayList<>(activeEffects.values())) {
            if (activeEffects.get(instance.getEffect().value()) != instance) continue;
            if (!instance.tick(this)) removeEffect(instance.getEffect());
        }
    }

    @Override public boolean isInvisible() { return super.isInvisible() || hasEffect(MobEffects.INVISIBILITY); }

    // ---- damage ----
    @Override
    public boolean hurt(DamageSource source, float amount) {
        // This stub has no shield blocking, knockback or hurt sound, all of which Minecraft's hurt
        // performs.
        if (isRemoved() || isDeadOrDying() || level().isClientSide()) return false;
        DamageContainer container = new DamageContainer(source, amount);
        if (NeoForge.EVENT_BUS.post(new LivingIncomingDamageEvent(this, container)).isCanceled()) return false;
        if (isInvulnerableTo(source)) return false;
        amount = container.getNewDamage();
        if (DamageTypes.inTag(source, "is_fire") && hasEffect(MobEffects.FIRE_RESISTANCE)) return false;
        if (invulnerableTime > 10 && !source.is(DamageTypeTags.BYPASSES_INVULNERABILITY)) {
            // Inside the hurt cooldown only the part above the last hit lands.
            if (amount <= lastHurt) return false;
            float extra = amount - lastHurt;
            lastHurt = amount;
            actuallyHurt(source, extra);
        } else {
            lastHurt = amount;
            invulnerableTime = 20;
            hurtTime = 10;
            actuallyHurt(source, amount);
        }
        markHurt();
        if (isDeadOrDying()) die(source);
        return true;
    }

    protected void actuallyHurt(DamageSource source, float amount) {
        // Only armour lowers damage in this stub. Minecraft also wears the armour down and applies
        // the Resistance effect and protection enchantments.
        if (!DamageTypes.inTag(source, "bypasses_armor")) {
            float armor = getArmorValue(), toughness = (float) getAttributeValue(Attributes.ARMOR_TOUGHNESS);
            float effective = Mth.clamp(armor - amount / (2.0F + toughness / 4.0F), armor * 0.2F, 20.0F);
            amount *= 1.0F - effective / 25.0F;
        }
        float absorbed = Math.min(amount, getAbsorptionAmount());
        setAbsorptionAmount(getAbsorptionAmount() - absorbed);
        DamageContainer container = new DamageContainer(source, amount - absorbed);
        NeoForge.EVENT_BUS.post(new LivingDamageEvent.Pre(this, container));
        float damage = Math.max(0.0F, container.getNewDamage());
        if (damage > 0.0F) setHealth(getHealth() - damage);
        NeoForge.EVENT_BUS.post(new LivingDamageEvent.Post(this, container));
    }

    /**
     * Minecraft drops loot and experience on death, and removes a dead non-player only after a
     * 20-tick death animation. This stub drops nothing and removes it at once.
     */
    public void die(DamageSource source) {
        if (isRemoved() || dead) return;
        if (NeoForge.EVENT_BUS.post(new LivingDeathEvent(this, source)).isCanceled()) return;
        dead = true;
        // Players stay in the level, dead, until they respawn.
        if (!(this instanceof Player)) remove(RemovalReason.KILLED);
    }

    // Landing after more than 3 blocks hurts one point per extra block.
    @Override
    protected void causeFallDamage(float distance) {
        // The 3-block threshold is fixed in this stub. Minecraft reads it from the safe fall
        // distance attribute and scales the result by the fall damage multiplier attribute.
        int damage = Mth.ceil(distance - 3.0F);
        if (damage > 0) hurt(damageSources().fall(), damage);
    }

    @Override protected void onBelowWorld() { hurt(damageSources().fellOutOfWorld(), 4.0F); }

    @Override public void kill() { hurt(damageSources().genericKill(), Float.MAX_VALUE); }

    // ---- movement and ticking ----
    // No scale attribute or swimming exists in the stand-in world.
    public float getScale() { return 1.0F; }
    public float getSwimAmount(float partialTick) { return 0.0F; }
    @Override public float getYHeadRot() { return yHeadRot; }
    @Override public void setYHeadRot(float yaw) { yHeadRot = yaw; }

    public boolean hasLineOfSight(Entity other) {
        if (other.level() != level()) return false;
        Vec3 from = getEyePosition(), to = other.getEyePosition();
        if (to.distanceTo(from) > 128.0) return false;
        return level().clip(new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this)).getType() == HitResult.Type.MISS;
    }

    @Override
    public void tick() {
        yBodyRotO = yBodyRot;
        yHeadRotO = yHeadRot;
        super.tick();
        if (invulnerableTime > 0) invulnerableTime--;
        if (hurtTime > 0) hurtTime--;
        // A swing lasts a fixed 6 ticks here, whereas Minecraft lengthens or shortens it with
        // Haste and Mining Fatigue.
        if (swinging && ++swingTime >= 6) { swinging = false; swingTime = 0; }
        if (isDeadOrDying()) deathTime++;
        else if (!level().isClientSide()) tickEffects();
        if (!level().isClientSide()) detectEquipmentUpdates();
        if (!isRemoved()) aiStep();
    }

    protected boolean hasGravity() { return !isNoGravity(); }

    // Plain physics: a move that stops at blocks, then gravity and air or ground drag.
    public void aiStep() {
        Vec3 before = position();
        move(getDeltaMovement());
        // Ground drag here is fixed at 0.546. Minecraft multiplies 0.91 by the friction of the
        // block underneath, so ice and slime blocks slide differently.
        double friction = onGround() ? 0.546 : 0.91;
        Vec3 after = getDeltaMovement();
        double y = hasGravity() ? after.y - 0.08 : after.y;
        setDeltaMovement(Math.abs(after.x) < 0.003 ? 0 : after.x * friction, y * 0.98, Math.abs(after.z) < 0.003 ? 0 : after.z * friction);
        walkAnimation.update((float) Math.min(1.0, position().subtract(before).horizontalDistance() * 4.0), 0.4F);
    }

    // ---- NBT ----
    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        tag.putFloat("Health", getHealth());
        tag.putFloat("AbsorptionAmount", absorptionAmount);
        tag.putInt("HurtTime", hurtTime);
        tag.putInt("DeathTime", deathTime);
        tag.put("attributes", attributes.save());
        if (!activeEffects.isEmpty()) {
            ListTag effects = new ListTag();
            for (MobEffectInstance instance : activeEffects.values()) effects.add(instance.save());
            tag.put("active_effects", effects);
        }
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        if (tag.contains("attributes")) attributes.load(tag.getList("attributes", Tag.TAG_COMPOUND));
        absorptionAmount = tag.getFloat("AbsorptionAmount");
        if (tag.contains("active_effects")) {
            removeAllEffects();
            ListTag effects = tag.getList("active_effects", Tag.TAG_COMPOUND);
            for (int i = 0; i < effects.size(); i++) {
                MobEffectInstance instance = MobEffectInstance.load(effects.getCompound(i));
                if (instance != null) addEffect(instance);
            }
        }
        if (tag.contains("Health")) setHealth(tag.getFloat("Health"));
        hurtTime = tag.getInt("HurtTime");
        deathTime = tag.getInt("DeathTime");
    }
}
