// Stand-in client start: posts the client registration events to the mod buses and keeps what was registered.
package standin;

import java.util.Collection;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.model.geom.LayerDefinitions;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.renderer.DimensionSpecialEffects;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.client.resources.PlayerSkin;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterDimensionSpecialEffectsEvent;

public final class ClientStart {
    public static final Map<ModelLayerLocation, LayerDefinition> LAYER_DEFINITIONS = new HashMap<>();
    public static final Map<EntityType<?>, EntityRenderer<?>> RENDERERS = new LinkedHashMap<>();
    public static final Map<PlayerSkin.Model, PlayerRenderer> PLAYER_RENDERERS = new EnumMap<>(PlayerSkin.Model.class);
    public static final Map<ResourceLocation, DimensionSpecialEffects> DIMENSION_EFFECTS = new HashMap<>();

    private ClientStart() {}

    public static void init(Collection<IEventBus> modBuses) {
        LAYER_DEFINITIONS.clear();
        RENDERERS.clear();
        PLAYER_RENDERERS.clear();
        DIMENSION_EFFECTS.clear();
        LAYER_DEFINITIONS.putAll(LayerDefinitions.createRoots());
        post(modBuses, new EntityRenderersEvent.RegisterLayerDefinitions(LAYER_DEFINITIONS));
        // Renderers are built once every layer is known, as vanilla does on its resource reload.
        EntityRendererProvider.Context context = new EntityRendererProvider.Context(new EntityModelSet(LAYER_DEFINITIONS));
        // Only the providers that mods register go in; vanilla also keeps its own provider for
        // every vanilla entity type.
        Map<EntityType<?>, EntityRendererProvider<?>> providers = new LinkedHashMap<>();
        post(modBuses, new EntityRenderersEvent.RegisterRenderers(providers));
        // A provider that throws here throws unwrapped; vanilla's EntityRenderers wraps the
        // exception with the failing entity type's id.
        providers.forEach((type, provider) -> RENDERERS.put(type, provider.create(context)));
        PLAYER_RENDERERS.put(PlayerSkin.Model.WIDE, new PlayerRenderer(context, false));
        PLAYER_RENDERERS.put(PlayerSkin.Model.SLIM, new PlayerRenderer(context, true));
        post(modBuses, new EntityRenderersEvent.AddLayers(new EnumMap<>(PLAYER_RENDERERS), context));
        post(modBuses, new RegisterDimensionSpecialEffectsEvent(DIMENSION_EFFECTS));
        ClientView.init();
    }

    private static void post(Collection<IEventBus> buses, Event event) {
        for (IEventBus bus : buses) bus.post(event);
    }
}
