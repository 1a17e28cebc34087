// Stand-in for Minecraft's InventoryMenu: the player's own inventory screen.
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Inventory;

public class InventoryMenu extends AbstractContainerMenu {
    private final Inventory inventory;

    public InventoryMenu(Inventory inventory) { this.inventory = inventory; }

    public Inventory getInventory() { return inventory; }
}
