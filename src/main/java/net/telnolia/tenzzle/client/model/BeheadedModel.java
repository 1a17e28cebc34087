package net.telnolia.tenzzle.client.model;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.resources.ResourceLocation;

/**
 * The flaming head: "bone" holds "bone2", the flame, whose wisps are "bone3" to "bone12". The
 * geometry is missing art, so every part is a plain placeholder cube.
 */
public class BeheadedModel extends EntityModel<AbstractClientPlayer> {
    /**
     * The layer baked by the renderer must use this same location, or the baked model is not
     * found.
     */
    public static final ModelLayerLocation LAYER_LOCATION = new ModelLayerLocation(ResourceLocation.fromNamespaceAndPath("tenzzle", "beheaded"), "main");
    private final ModelPart root;
    private final BeheadedMotion motion = new BeheadedMotion();

    public BeheadedModel(ModelPart root) {
        this.root = root;
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        // The head pivots 22 pixels down from the model origin, and its 8-pixel cube reaches up
        // from there to y 14.
        PartDefinition bone = mesh.getRoot().addOrReplaceChild("bone", CubeListBuilder.create().addBox(-4.0F, -8.0F, -4.0F, 8.0F, 8.0F, 8.0F), PartPose.offset(0.0F, 22.0F, 0.0F));
        // The flame pivots 8 pixels above the head's pivot, on the top face of the head cube.
        PartDefinition flame = bone.addOrReplaceChild("bone2", CubeListBuilder.create().addBox(-3.0F, -6.0F, -3.0F, 6.0F, 6.0F, 6.0F), PartPose.offset(0.0F, -8.0F, 0.0F));
        // Wisps stand higher as their number grows, so the animations lift the upper ones more.
        for (int index = 3; index <= 12; index++) {
            // bone3 sits at the flame's pivot and bone12 at -(12 - 3) * 1.6 = -14.4 pixels, well
            // above the 6-pixel flame cube.
            flame.addOrReplaceChild("bone" + index, CubeListBuilder.create().addBox(-1.0F, -2.0F, -1.0F, 2.0F, 2.0F, 2.0F), PartPose.offset(0.0F, -(index - 3) * 1.6F, 0.0F));
        }
        // No texture offset is set, so every cube maps from the top-left corner of the 64 by 64
        // sheet.
        return LayerDefinition.create(mesh, 64, 64);
    }

    /**
     * Every part goes back to its rest pose first, because the animations add onto the pose.
     */
    @Override
    public void setupAnim(AbstractClientPlayer player, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
        root.getAllParts().forEach(ModelPart::resetPose);
        // Both animations take time in seconds, at 20 ticks per second.
        BeheadedAnimation.apply(root, ageInTicks / 20.0F);
        BeheadedFireAnimation.apply(root, ageInTicks / 20.0F, player.getId());
    }

    public void applyMovement(AbstractClientPlayer player, float partialTick) {
        motion.apply(root, player, partialTick);
    }

    @Override
    public void renderToBuffer(PoseStack poseStack, VertexConsumer vertexConsumer, int packedLight, int packedOverlay, int color) {
        root.render(poseStack, vertexConsumer, packedLight, packedOverlay, color);
    }
}
