// Stand-in for Curios' CuriosApi: a player's curio inventory, with the slot types from the Curios data.
package top.theillusivec4.curios.api;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;
import top.theillusivec4.curios.common.capability.CurioInventory;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.WeakHashMap;

public final class CuriosApi {
    public static final String MODID = "curios";
    /** Players' slot types (data/<ns>/curios/entities) and sizes (data/<ns>/curios/slots), from every namespace. */
    private static final Map<String, Integer> PLAYER_SLOTS = playerSlots();
    private static final Map<LivingEntity, CurioInventory> INVENTORIES = new WeakHashMap<>();

    private CuriosApi() {}

    /** Players only; the inventory is rebuilt from the persistent data when that was replaced (e.g. by a load). */
    public static Optional<ICuriosItemHandler> getCuriosInventory(LivingEntity entity) {
        // Other living entities get an empty result in this stub, though Curios can give slots to
        // any entity type its data lists.
        if (!(entity instanceof Player)) return Optional.empty();
        CurioInventory inventory = INVENTORIES.get(entity);
        ListTag saved = entity.getPersistentData().contains(CurioInventory.KEY)
                ? entity.getPersistentData().getList(CurioInventory.KEY, Tag.TAG_COMPOUND) : null;
        if (inventory == null || saved != null && !inventory.isWritten(saved)) {
            inventory = new CurioInventory(entity, new LinkedHashMap<>(PLAYER_SLOTS));
            if (saved != null) inventory.read(saved);
            INVENTORIES.put(entity, inventory);
        }
        return Optional.of(inventory);
    }

    private static Map<String, Integer> playerSlots() {
        Map<String, Integer> slots = new LinkedHashMap<>();
        for (ResourceLocation id : MinecraftServer.dataIds("curios/entities")) {
            JsonObject json = MinecraftServer.json("data/" + id.getNamespace() + "/curios/entities/" + id.getPath() + ".json");
            if (json.getAsJsonArray("entities").contains(new JsonPrimitive("minecraft:player")))
                for (JsonElement slot : json.getAsJsonArray("slots")) slots.put(slot.getAsString(), 1);
        }
        for (ResourceLocation id : MinecraftServer.dataIds("curios/slots")) {
            JsonObject json = MinecraftServer.json("data/" + id.getNamespace() + "/curios/slots/" + id.getPath() + ".json");
            // The size is the only field read from the slots data. Sizes from several namespaces
            // combine by keeping the largest: sizes 1 and 3 give 3.
            if (slots.containsKey(id.getPath()) && json.has("size")) slots.merge(id.getPath(), json.get("size").getAsInt(), Math::max);
        }
        return slots;
    }
}
