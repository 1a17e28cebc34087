// Stand-in for NeoForge's BuildCreativeModeTabContentsEvent: the loader posts one per creative tab and keeps what is accepted.
package net.neoforged.neoforge.event;

import java.util.List;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public class BuildCreativeModeTabContentsEvent extends Event implements IModBusEvent {
    private final ResourceKey<CreativeModeTab> tabKey;
    private final List<ItemStack> entries;

    public BuildCreativeModeTabContentsEvent(ResourceKey<CreativeModeTab> tabKey, List<ItemStack> entries) {
        this.tabKey = tabKey;
        this.entries = entries;
    }

    public ResourceKey<CreativeModeTab> getTabKey() { return tabKey; }

    /**
     * Keeps no tab visibility, while NeoForge's event keeps parent-tab and search-tab entries
     * apart.
     */
    public void accept(ItemStack stack) { entries.add(stack); }

    public void accept(ItemLike item) { entries.add(new ItemStack(item)); }
}
