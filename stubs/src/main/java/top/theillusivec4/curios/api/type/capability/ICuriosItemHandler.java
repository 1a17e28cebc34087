// Stand-in for Curios' ICuriosItemHandler: an entity's curio inventory, by slot type.
package top.theillusivec4.curios.api.type.capability;

import net.minecraft.nbt.ListTag;
import net.minecraft.world.entity.LivingEntity;
import top.theillusivec4.curios.api.type.inventory.ICurioStacksHandler;

import java.util.Map;
import java.util.Optional;

public interface ICuriosItemHandler {
    LivingEntity getWearer();

    Map<String, ICurioStacksHandler> getCurios();

    Optional<ICurioStacksHandler> getStacksHandler(String identifier);

    /** The stacks as NBT; clear empties the inventory afterwards. */
    ListTag saveInventory(boolean clear);

    void loadInventory(ListTag data);
}
