// Stand-in for Minecraft's AbstractContainerMenu: an open menu and the stack held on the cursor.
package net.minecraft.world.inventory;

import net.minecraft.world.item.ItemStack;

public abstract class AbstractContainerMenu {
    private ItemStack carried = ItemStack.EMPTY;

    public ItemStack getCarried() { return carried; }
    // Menu contents are sent to the client here; the stand-in's client reads the server state.
    public void broadcastChanges() {}
    public void broadcastFullState() {}
}
