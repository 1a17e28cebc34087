// Stand-in for Curios' ICurioStacksHandler: one slot type of an entity (stacks and which slots are active).
package top.theillusivec4.curios.api.type.inventory;

import net.minecraft.core.NonNullList;

public interface ICurioStacksHandler {
    String getIdentifier();

    IDynamicStackHandler getStacks();

    NonNullList<Boolean> getActiveStates();

    int getSlots();
}
