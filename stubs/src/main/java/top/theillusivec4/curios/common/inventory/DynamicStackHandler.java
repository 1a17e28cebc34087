// Stand-in for Curios' DynamicStackHandler: a slot type's stacks plus last tick's stacks for the equip diff.
package top.theillusivec4.curios.common.inventory;

import net.minecraft.core.NonNullList;
import net.minecraft.world.item.ItemStack;
import top.theillusivec4.curios.api.type.inventory.IDynamicStackHandler;

public class DynamicStackHandler implements IDynamicStackHandler {
    protected final NonNullList<ItemStack> stacks;
    protected final NonNullList<ItemStack> previousStacks;
    private final Runnable onChange;

    /**
     * The slot count is fixed at construction here, unlike Curios' DynamicStackHandler, which can
     * grow and shrink when slot counts change.
     */
    public DynamicStackHandler(int size, Runnable onChange) {
        this.stacks = NonNullList.withSize(size, ItemStack.EMPTY);
        this.previousStacks = NonNullList.withSize(size, ItemStack.EMPTY);
        this.onChange = onChange;
    }

    @Override
    public int getSlots() {
        return stacks.size();
    }

    @Override
    public ItemStack getStackInSlot(int slot) {
        return stacks.get(slot);
    }

    @Override
    public void setStackInSlot(int slot, ItemStack stack) {
        stacks.set(slot, stack);
        onChange.run();
    }

    @Override
    public ItemStack getPreviousStackInSlot(int slot) {
        return previousStacks.get(slot);
    }

    @Override
    public void setPreviousStackInSlot(int slot, ItemStack stack) {
        previousStacks.set(slot, stack);
    }
}
