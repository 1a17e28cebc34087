/*
 * Builds the baked geometry for the Zen lance: a thin shaft 16 units long, centred on the origin
 * along Z, and a small cube head in front of it on -Z, laid on a 32 by 32 texture.
 * ZenProjectileRenderer bakes this layer and draws it.
 */
package net.telnolia.tenzzle.client.model;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.resources.ResourceLocation;

/**
 * The lance of Zen; the geometry is missing art, so it is a plain placeholder shaft and head.
 */
public final class ZenProjectileModel {
    public static final ModelLayerLocation LAYER_LOCATION = new ModelLayerLocation(ResourceLocation.fromNamespaceAndPath("tenzzle", "zen_projectile"), "main");

    private ZenProjectileModel() {
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        // The shaft spans z -8 to 8, so the head's box from z -11 to -8 sits flush against its
        // front end.
        mesh.getRoot().addOrReplaceChild("shaft", CubeListBuilder.create().addBox(-0.5F, -0.5F, -8.0F, 1.0F, 1.0F, 16.0F), PartPose.ZERO);
        mesh.getRoot().addOrReplaceChild("head", CubeListBuilder.create().addBox(-1.5F, -1.5F, -11.0F, 3.0F, 3.0F, 3.0F), PartPose.ZERO);
        return LayerDefinition.create(mesh, 32, 32);
    }
}
