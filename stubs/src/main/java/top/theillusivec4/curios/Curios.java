// Stand-in for the Curios mod: applies and removes worn curios' attribute modifiers as slots change.
package top.theillusivec4.curios;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.SlotContext;
import top.theillusivec4.curios.api.type.capability.ICurioItem;
import top.theillusivec4.curios.api.type.inventory.ICurioStacksHandler;
import top.theillusivec4.curios.api.type.inventory.IDynamicStackHandler;

@Mod(CuriosApi.MODID)
@EventBusSubscriber(modid = CuriosApi.MODID)
public final class Curios {
    /** Each tick a slot whose stack differs from last tick's loses the old stack's modifiers and gains the new one's. */
    @SubscribeEvent
    public static void tick(PlayerTickEvent.Post event) {
        Player player = event.getEntity();
        if (player.level().isClientSide()) return;
        CuriosApi.getCuriosInventory(player).ifPresent(inventory -> {
            for (ICurioStacksHandler handler : inventory.getCurios().values()) {
                IDynamicStackHandler stacks = handler.getStacks();
                for (int i = 0; i < stacks.getSlots(); i++) {
                    ItemStack previous = stacks.getPreviousStackInSlot(i);
                    ItemStack current = stacks.getStackInSlot(i);
                    if (ItemStack.matches(previous, current)) continue;
                    // This stub passes only non-cosmetic stacks, with every slot marked visible,
                    // whereas Curios also tracks cosmetic stacks and takes visibility from the
                    // slot's render setting.
                    SlotContext context = new SlotContext(handler.getIdentifier(), player, i, false, true);
                    ResourceLocation id = ResourceLocation.fromNamespaceAndPath(CuriosApi.MODID, handler.getIdentifier() + i);
                    if (!previous.isEmpty() && previous.getItem() instanceof ICurioItem curio)
                        player.getAttributes().removeAttributeModifiers(curio.getAttributeModifiers(context, id, previous));
                    if (!current.isEmpty() && current.getItem() instanceof ICurioItem curio)
                        player.getAttributes().addTransientAttributeModifiers(curio.getAttributeModifiers(context, id, current));
                    stacks.setPreviousStackInSlot(i, current.copy());
                }
            }
        });
    }
}
