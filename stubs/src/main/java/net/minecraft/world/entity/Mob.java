// Stand-in for Minecraft's Mob: an AI-driven living entity with equipment, a target and a brain.
package net.minecraft.world.entity;

import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.entity.ai.Brain;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class Mob extends LivingEntity {
    private final NonNullList<ItemStack> handItems = NonNullList.withSize(2, ItemStack.EMPTY);
    private final NonNullList<ItemStack> armorItems = NonNullList.withSize(4, ItemStack.EMPTY);
    private ItemStack bodyArmorItem = ItemStack.EMPTY;
    private final Brain<?> brain = new Brain<>();
    private LivingEntity target;

    protected Mob(EntityType<? extends Mob> type, Level level) { super(type, level); }

    public LivingEntity getTarget() { return target; }
    public void setTarget(LivingEntity target) { this.target = target; }
    public Brain<?> getBrain() { return brain; }
    /**
     * Always right-handed in this stub. Minecraft keeps a left-handed flag per mob and answers
     * from it.
     */
    @Override public HumanoidArm getMainArm() { return HumanoidArm.RIGHT; }

    @Override
    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return switch (slot.getType()) {
            case HAND -> handItems.get(slot.getIndex());
            case HUMANOID_ARMOR -> armorItems.get(slot.getIndex());
            case ANIMAL_ARMOR -> bodyArmorItem;
        };
    }

    @Override
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        switch (slot.getType()) {
            case HAND -> handItems.set(slot.getIndex(), stack);
            case HUMANOID_ARMOR -> armorItems.set(slot.getIndex(), stack);
            case ANIMAL_ARMOR -> bodyArmorItem = stack;
        }
    }

    // A target that died or left is forgotten.
    @Override
    public void aiStep() {
        if (target != null && (!target.isAlive() || target.level() != level())) target = null;
        super.aiStep();
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.put("HandItems", saveItems(handItems));
        tag.put("ArmorItems", saveItems(armorItems));
        if (!bodyArmorItem.isEmpty()) tag.put("body_armor_item", bodyArmorItem.save(registryAccess(), new CompoundTag()));
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        loadItems(tag.getList("HandItems", Tag.TAG_COMPOUND), handItems);
        loadItems(tag.getList("ArmorItems", Tag.TAG_COMPOUND), armorItems);
        bodyArmorItem = tag.contains("body_armor_item") ? ItemStack.parseOptional(registryAccess(), tag.getCompound("body_armor_item")) : ItemStack.EMPTY;
    }

    private ListTag saveItems(NonNullList<ItemStack> items) {
        ListTag list = new ListTag();
        for (ItemStack stack : items) list.add(stack.isEmpty() ? new CompoundTag() : stack.save(registryAccess(), new CompoundTag()));
        return list;
    }

    private void loadItems(ListTag list, NonNullList<ItemStack> items) {
        for (int i = 0; i < items.size() && i < list.size(); i++) items.set(i, ItemStack.parseOptional(registryAccess(), list.getCompound(i)));
    }
}
