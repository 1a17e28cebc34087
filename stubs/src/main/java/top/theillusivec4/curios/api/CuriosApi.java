// Stand-in for Curios' CuriosApi: a player's curio inventory, with the slot types from the Curios data.
package top.theillusivec4.curios.api;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;
import top.theillusivec4.curios.common.capability.CurioInventory;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.WeakHashMap;

public final class CuriosApi {
    public static final String MODID = "curios";
    /** Players' slot types and sizes: the ring slot, sized by data/<ns>/curios/slots/ring.json when present. */
    private static final Map<String, Integer> PLAYER_SLOTS = Map.of("ring", slotSize("ring"));
    private static final Map<LivingEntity, CurioInventory> INVENTORIES = new WeakHashMap<>();

    private CuriosApi() {}

    /** Players only; the inventory is rebuilt from the persistent data when that was replaced (e.g. by a load). */
    public static Optional<ICuriosItemHandler> getCuriosInventory(LivingEntity entity) {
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

    private static int slotSize(String slot) {
        for (String namespace : new String[]{"tenzzle", MODID}) {
            try (InputStream in = CuriosApi.class.getClassLoader().getResourceAsStream("data/" + namespace + "/curios/slots/" + slot + ".json")) {
                if (in == null) continue;
                JsonObject json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
                return json.has("size") ? json.get("size").getAsInt() : 1;
            } catch (Exception e) {
                throw new IllegalStateException("Bad curios slot data for " + slot, e);
            }
        }
        return 1;
    }
}
