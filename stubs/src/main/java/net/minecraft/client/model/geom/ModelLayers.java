// Stand-in for Minecraft's ModelLayers: the vanilla layer keys the mod bakes.
package net.minecraft.client.model.geom;

import net.minecraft.resources.ResourceLocation;

public class ModelLayers {
    public static final ModelLayerLocation PLAYER = main("player");
    public static final ModelLayerLocation PLAYER_SLIM = main("player_slim");
    public static final ModelLayerLocation ZOMBIE = main("zombie");
    public static final ModelLayerLocation SKELETON = main("skeleton");
    public static final ModelLayerLocation EVOKER = main("evoker");

    private static ModelLayerLocation main(String model) { return new ModelLayerLocation(ResourceLocation.withDefaultNamespace(model), "main"); }
}
