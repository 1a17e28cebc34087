// Stand-in for Curios' CurioStacksHandler: one slot type of an entity, all slots active.
package top.theillusivec4.curios.common.inventory;

import net.minecraft.core.NonNullList;
import top.theillusivec4.curios.api.type.inventory.ICurioStacksHandler;
import top.theillusivec4.curios.api.type.inventory.IDynamicStackHandler;

/**
 * Only the stacks are kept here, while Curios' handler also keeps cosmetic stacks, render toggles
 * and slot modifiers.
 */
public class CurioStacksHandler implements ICurioStacksHandler {
    private final String identifier;
    private final DynamicStackHandler stacks;
    private final NonNullList<Boolean> activeStates;

    public CurioStacksHandler(String identifier, int size, Runnable onChange) {
        this.identifier = identifier;
        this.stacks = new DynamicStackHandler(size, onChange);
        this.activeStates = NonNullList.withSize(size, true);
    }

    @Override public String getIdentifier() { return identifier; }
    @Override public IDynamicStackHandler getStacks() { return stacks; }
    @Override public NonNullList<Boolean> getActiveStates() { return activeStates; }
    @Override public int getSlots() { return stacks.getSlots(); }
}
