// Stand-in for Minecraft's Player: inventory, abilities, food, experience and menus of a player.
package net.minecraft.world.entity.player;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.inventory.PlayerEnderChestContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
    private final String name;
    private final Inventory inventory = new Inventory(this);
    private final PlayerEnderChestContainer enderChestInventory = new PlayerEnderChestContainer();
    private final Abilities abilities = new Abilities();
    private final FoodData foodData = new FoodData();
    public final InventoryMenu inventoryMenu = new InventoryMenu(inventory);
    public AbstractContainerMenu containerMenu = inventoryMenu;
    public int experienceLevel, totalExperience;
    public float experienceProgress;
    private HumanoidArm mainArm = HumanoidArm.RIGHT;

    protected Player(Level level, String name) {
        super(EntityType.PLAYER, level);
        this.name = name;
        // An offline profile's UUID comes from the name, so the player keeps it (and its saved data) across starts.
        uuid = java.util.UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(java.nio.charset.StandardCharsets.UTF_8));
        getAttribute(Attributes.ATTACK_DAMAGE).setBaseValue(1.0);
        getAttribute(Attributes.MOVEMENT_SPEED).setBaseValue(0.1);
    }

    public Inventory getInventory() { return inventory; }
    public PlayerEnderChestContainer getEnderChestInventory() { return enderChestInventory; }
    public Abilities getAbilities() { return abilities; }
    public FoodData getFoodData() { return foodData; }
    // Sends the abilities to the client; the stand-in's client twin reads them directly.
    public void onUpdateAbilities() {}
    public boolean isCreative() { return abilities.instabuild; }
    public boolean mayBuild() { return abilities.mayBuild; }
    // No scoreboard teams exist, so any player may harm any other.
    public boolean canHarmPlayer(Player other) { return true; }
    public void closeContainer() { containerMenu = inventoryMenu; }
    // A melee hit with the main hand: attack damage (the held item's modifiers included) through a player-attack source.
    public void attack(Entity target) {
        target.hurt(damageSources().playerAttack(this), (float) getAttributeValue(Attributes.ATTACK_DAMAGE));
    }
    public void displayClientMessage(Component message, boolean actionBar) {}
    @Override public Component getName() { return Component.literal(name); }
    @Override public String getScoreboardName() { return name; }
    @Override public HumanoidArm getMainArm() { return mainArm; }

    @Override
    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return switch (slot) {
            case MAINHAND -> inventory.getSelected();
            case OFFHAND -> inventory.offhand.get(0);
            case BODY -> ItemStack.EMPTY;
            default -> inventory.armor.get(slot.getIndex());
        };
    }

    @Override
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        switch (slot) {
            case MAINHAND -> inventory.items.set(inventory.selected, stack);
            case OFFHAND -> inventory.offhand.set(0, stack);
            case BODY -> {}
            default -> inventory.armor.set(slot.getIndex(), stack);
        }
    }

    // Throws the stack from the eyes, 2 seconds before it can be picked up; the server adds it to the level.
    public ItemEntity drop(ItemStack stack, boolean includeThrowerName) {
        if (stack.isEmpty()) return null;
        ItemEntity item = new ItemEntity(level(), getX(), getEyeY() - 0.3, getZ(), stack);
        item.setPickUpDelay(40);
        if (includeThrowerName) item.setThrower(this);
        // Vanilla adds a small upward push and random spread to this throw; here it is the look
        // vector times 0.3 only.
        item.setDeltaMovement(getLookAngle().scale(0.3));
        if (!level().isClientSide()) level().addFreshEntity(item);
        return item;
    }

    @Override protected void causeFallDamage(float distance) { if (!abilities.mayfly) super.causeFallDamage(distance); }
    @Override protected boolean hasGravity() { return super.hasGravity() && !abilities.flying; }

    @Override
    public boolean isInvulnerableTo(DamageSource source) {
        // The drowning, fall, fire and freeze damage game rules that vanilla checks for players
        // are ignored here.
        return super.isInvulnerableTo(source) || abilities.invulnerable && !source.is(net.minecraft.tags.DamageTypeTags.BYPASSES_INVULNERABILITY);
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        // Writes fewer keys than vanilla: the sleep timer, score, experience seed and last death
        // location are not saved.
        super.addAdditionalSaveData(tag);
        tag.put("Inventory", inventory.save(new net.minecraft.nbt.ListTag()));
        tag.putInt("SelectedItemSlot", inventory.selected);
        tag.put("EnderItems", enderChestInventory.createTag(registryAccess()));
        tag.putFloat("XpP", experienceProgress);
        tag.putInt("XpLevel", experienceLevel);
        tag.putInt("XpTotal", totalExperience);
        abilities.addSaveData(tag);
        foodData.addAdditionalSaveData(tag);
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        inventory.load(tag.getList("Inventory", Tag.TAG_COMPOUND));
        inventory.selected = tag.getInt("SelectedItemSlot");
        enderChestInventory.fromTag(tag.getList("EnderItems", Tag.TAG_COMPOUND), registryAccess());
        experienceProgress = tag.getFloat("XpP");
        experienceLevel = tag.getInt("XpLevel");
        totalExperience = tag.getInt("XpTotal");
        abilities.loadSaveData(tag);
        foodData.readAdditionalSaveData(tag);
    }
}
