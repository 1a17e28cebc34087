/*
 * Client-only registrations: custom sky and fog effects for the trial dimension, model layer
 * definitions, extra render layers on every player renderer, and entity renderers for the mod's
 * entity types. NeoForge calls each handler on its client event during startup, and each
 * registration is keyed by a location or an entity type from other mod classes.
 */
package net.telnolia.tenzzle.event;

import io.github.manasmods.tensura.client.entity.beam.BeamProjectileRenderer;

import net.minecraft.client.renderer.DimensionSpecialEffects;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.client.resources.PlayerSkin;
import net.minecraft.world.phys.Vec3;
import net.telnolia.tenzzle.client.model.BeheadedModel;
import net.telnolia.tenzzle.client.model.ZenProjectileModel;
import net.telnolia.tenzzle.client.model.zenportalmodel;
import net.telnolia.tenzzle.client.renderer.BajudjaEchoRenderer;
import net.telnolia.tenzzle.client.renderer.BankaiAttackRenderer;
import net.telnolia.tenzzle.client.renderer.BankaiPlayerLayer;
import net.telnolia.tenzzle.client.renderer.BeheadedHeadLayer;
import net.telnolia.tenzzle.client.renderer.BellArmLayer;
import net.telnolia.tenzzle.client.renderer.BellArrowRenderer;
import net.telnolia.tenzzle.client.renderer.BellSpiritRenderer;
import net.telnolia.tenzzle.client.renderer.RingCubeRenderer;
import net.telnolia.tenzzle.client.renderer.SelfPlayerLayer;
import net.telnolia.tenzzle.client.renderer.SelfReflectionRenderer;
import net.telnolia.tenzzle.client.renderer.ZenPortalRenderer;
import net.telnolia.tenzzle.client.renderer.ZenProjectileRenderer;
import net.telnolia.tenzzle.entity.ZenPortal;
import net.telnolia.tenzzle.registry.ModEntities;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterDimensionSpecialEffectsEvent;

@EventBusSubscriber(modid = "tenzzle", value = Dist.CLIENT)
public class ClientEvents {

    @SubscribeEvent
    public static void registerDimensionEffects(RegisterDimensionSpecialEffectsEvent event) {
        // The arguments are cloud height, ground flag, sky type, bright lightmap and constant
        // ambient light; a NaN cloud height means no clouds, and SkyType.NONE draws no sky.
        event.register(ZenPortal.TRIAL.location(), new DimensionSpecialEffects(Float.NaN, false, DimensionSpecialEffects.SkyType.NONE, false, false) {
            @Override
            public Vec3 getBrightnessDependentFogColor(Vec3 color, float brightness) { return new Vec3(0.64D, 0.66D, 0.67D); }

            @Override
            public boolean isFoggyAt(int x, int z) { return true; }
        });
    }

    @SubscribeEvent
    public static void registerLayerDefinitions(EntityRenderersEvent.RegisterLayerDefinitions event) {
        // Each LAYER_LOCATION must be registered here so the renderers that use these models can
        // bake them.
        event.registerLayerDefinition(BeheadedModel.LAYER_LOCATION, BeheadedModel::createBodyLayer);
        event.registerLayerDefinition(zenportalmodel.LAYER_LOCATION, zenportalmodel::createBodyLayer);
        event.registerLayerDefinition(ZenProjectileModel.LAYER_LOCATION, ZenProjectileModel::createBodyLayer);
    }

    @SubscribeEvent
    public static void addPlayerLayers(EntityRenderersEvent.AddLayers event) {
        // getSkins lists every player model type, so the four layers are added to each player
        // renderer and apply to every skin model.
        for (PlayerSkin.Model skin : event.getSkins()) {
            // The pattern check skips any skin renderer that is not a PlayerRenderer.
            if (event.getSkin(skin) instanceof PlayerRenderer renderer) {
                renderer.addLayer(new BeheadedHeadLayer(renderer, event.getEntityModels()));
                renderer.addLayer(new BellArmLayer(renderer));
                renderer.addLayer(new SelfPlayerLayer(renderer));
                renderer.addLayer(new BankaiPlayerLayer(renderer));
            }
        }
    }

    @SubscribeEvent
    public static void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
        event.registerEntityRenderer(ModEntities.BAJUDJA_ECHO.get(), BajudjaEchoRenderer::new);
        event.registerEntityRenderer(ModEntities.BANKAI_ATTACK.get(), BankaiAttackRenderer::new);
        event.registerEntityRenderer(ModEntities.SELF_REFLECTION.get(), SelfReflectionRenderer::new);
        event.registerEntityRenderer(ModEntities.BELL_SPIRIT.get(), BellSpiritRenderer::new);
        event.registerEntityRenderer(ModEntities.BELL_ARROW.get(), BellArrowRenderer::new);
        // RING_BEAM reuses the library's BeamProjectileRenderer instead of a renderer from this
        // mod.
        event.registerEntityRenderer(ModEntities.RING_BEAM.get(), BeamProjectileRenderer::new);
        event.registerEntityRenderer(ModEntities.RING_CUBES.get(), RingCubeRenderer::new);
        event.registerEntityRenderer(ModEntities.ZEN_PORTAL.get(), ZenPortalRenderer::new);
        event.registerEntityRenderer(ModEntities.ZEN_PROJECTILE.get(), ZenProjectileRenderer::new);
    }
}
