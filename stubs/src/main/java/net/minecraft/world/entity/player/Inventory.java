// Stand-in for Minecraft's player Inventory: 36 main slots, armour, off hand and the selected hotbar slot.
package net.minecraft.world.entity.player;

import java.util.List;

import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.item.ItemStack;

/**
 * Unlike vanilla's, this class is no Container and lacks its removal, search and change-count
 * methods.
 */
public class Inventory {
    public static final int INVENTORY_SIZE = 36;
    public final NonNullList<ItemStack> items = NonNullList.withSize(INVENTORY_SIZE, ItemStack.EMPTY);
    public final NonNullList<ItemStack> armor = NonNullList.withSize(4, ItemStack.EMPTY);
    public final NonNullList<ItemStack> offhand = NonNullList.withSize(1, ItemStack.EMPTY);
    private final List<NonNullList<ItemStack>> compartments = List.of(items, armor, offhand);
    public final Player player;
    public int selected;

    public Inventory(Player player) { this.player = player; }

    public ItemStack getSelected() { return selected >= 0 && selected < 9 ? items.get(selected) : ItemStack.EMPTY; }

    public int getFreeSlot() {
        for (int i = 0; i < items.size(); i++) if (items.get(i).isEmpty()) return i;
        return -1;
    }

    public int getContainerSize() { return items.size() + armor.size() + offhand.size(); }

    public ItemStack getItem(int slot) {
        for (NonNullList<ItemStack> list : compartments) {
            if (slot < list.size()) return list.get(slot);
            slot -= list.size();
        }
        return ItemStack.EMPTY;
    }

    public void setItem(int slot, ItemStack stack) {
        for (NonNullList<ItemStack> list : compartments) {
            if (slot < list.size()) { list.set(slot, stack); return; }
            slot -= list.size();
        }
    }

    // Fills matching stacks first (selected, off hand, then main), then free slots; the stack keeps
    // whatever did not fit. Returns true when all of it was taken.
    public boolean add(ItemStack stack) {
        if (stack.isEmpty()) return false;
        if (stack.isStackable()) {
            merge(getSelected(), stack);
            merge(offhand.get(0), stack);
            for (ItemStack slot : items) { if (stack.isEmpty()) break; merge(slot, stack); }
        }
        while (!stack.isEmpty()) {
            int free = getFreeSlot();
            if (free < 0) return false;
            int count = Math.min(stack.getCount(), stack.getMaxStackSize());
            items.set(free, stack.copyWithCount(count));
            stack.shrink(count);
        }
        return true;
    }

    private static void merge(ItemStack into, ItemStack stack) {
        if (into.isEmpty() || stack.isEmpty() || !ItemStack.isSameItemSameComponents(into, stack)) return;
        int moved = Math.min(stack.getCount(), into.getMaxStackSize() - into.getCount());
        if (moved <= 0) return;
        into.grow(moved);
        stack.shrink(moved);
    }

    public boolean isEmpty() {
        for (NonNullList<ItemStack> list : compartments) for (ItemStack stack : list) if (!stack.isEmpty()) return false;
        return true;
    }

    public void clearContent() { for (NonNullList<ItemStack> list : compartments) list.clear(); }

    // Slots: 0-35 main, 100-103 armour, 150 off hand (the vanilla save layout).
    public ListTag save(ListTag list) {
        write(list, items, 0);
        write(list, armor, 100);
        write(list, offhand, 150);
        return list;
    }

    private void write(ListTag list, NonNullList<ItemStack> stacks, int base) {
        for (int i = 0; i < stacks.size(); i++) {
            if (stacks.get(i).isEmpty()) continue;
            CompoundTag tag = new CompoundTag();
            tag.putByte("Slot", (byte) (base + i));
            list.add(stacks.get(i).save(player.registryAccess(), tag));
        }
    }

    public void load(ListTag list) {
        clearContent();
        for (int i = 0; i < list.size(); i++) {
            CompoundTag tag = list.getCompound(i);
            int slot = tag.getByte("Slot") & 255;
            ItemStack stack = ItemStack.parseOptional(player.registryAccess(), tag);
            if (slot < items.size()) items.set(slot, stack);
            else if (slot >= 100 && slot < 100 + armor.size()) armor.set(slot - 100, stack);
            else if (slot >= 150 && slot < 150 + offhand.size()) offhand.set(slot - 150, stack);
        }
    }
}
