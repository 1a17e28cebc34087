// Stand-in for Curios' curio inventory of a player: its slot types, saved into the player's persistent NBT.
package top.theillusivec4.curios.common.capability;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.entity.LivingEntity;
import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;
import top.theillusivec4.curios.api.type.inventory.ICurioStacksHandler;
import top.theillusivec4.curios.common.inventory.CurioStacksHandler;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

public class CurioInventory implements ICuriosItemHandler {
    /** Key of the inventory in the wearer's persistent data. */
    public static final String KEY = "CuriosInventory";
    private final LivingEntity wearer;
    private final Map<String, ICurioStacksHandler> curios = new LinkedHashMap<>();
    private ListTag written;

    public CurioInventory(LivingEntity wearer, Map<String, Integer> slots) {
        this.wearer = wearer;
        slots.forEach((id, size) -> curios.put(id, new CurioStacksHandler(id, size, this::save)));
    }

    @Override public LivingEntity getWearer() { return wearer; }
    @Override public Map<String, ICurioStacksHandler> getCurios() { return Collections.unmodifiableMap(curios); }
    @Override public Optional<ICurioStacksHandler> getStacksHandler(String identifier) { return Optional.ofNullable(curios.get(identifier)); }

    @Override
    public ListTag saveInventory(boolean clear) {
        ListTag list = new ListTag();
        for (ICurioStacksHandler handler : curios.values()) {
            ListTag stacks = new ListTag();
            for (int i = 0; i < handler.getSlots(); i++) {
                ItemStack stack = handler.getStacks().getStackInSlot(i);
                if (stack.isEmpty()) continue;
                CompoundTag item = (CompoundTag) stack.save(wearer.registryAccess());
                item.putInt("Slot", i);
                stacks.add(item);
                if (clear) handler.getStacks().setStackInSlot(i, ItemStack.EMPTY);
            }
            CompoundTag entry = new CompoundTag();
            entry.putString("Identifier", handler.getIdentifier());
            entry.put("Stacks", stacks);
            list.add(entry);
        }
        return list;
    }

    /** Replaces the stacks of the slot types named in the data; the equip diff runs on the next tick. */
    @Override
    public void loadInventory(ListTag data) {
        for (int i = 0; i < data.size(); i++) {
            CompoundTag entry = data.getCompound(i);
            ICurioStacksHandler handler = curios.get(entry.getString("Identifier"));
            if (handler == null) continue;
            ItemStack[] loaded = new ItemStack[handler.getSlots()];
            java.util.Arrays.fill(loaded, ItemStack.EMPTY);
            ListTag stacks = entry.getList("Stacks", Tag.TAG_COMPOUND);
            for (int j = 0; j < stacks.size(); j++) {
                CompoundTag item = stacks.getCompound(j);
                int slot = item.getInt("Slot");
                if (slot >= 0 && slot < loaded.length) loaded[slot] = ItemStack.parseOptional(wearer.registryAccess(), item);
            }
            for (int slot = 0; slot < loaded.length; slot++) handler.getStacks().setStackInSlot(slot, loaded[slot]);
        }
        save();
    }

    /** Writes the stacks into the wearer's persistent data. */
    public void save() {
        written = saveInventory(false);
        wearer.getPersistentData().put(KEY, written);
    }

    /** Whether the list in the wearer's data is the one this inventory wrote. */
    public boolean isWritten(ListTag saved) {
        return written == saved;
    }

    /** Takes over the list found in the wearer's data (after the wearer was loaded). */
    public void read(ListTag saved) {
        loadInventory(saved);
        written = saved;
        wearer.getPersistentData().put(KEY, saved);
    }
}
