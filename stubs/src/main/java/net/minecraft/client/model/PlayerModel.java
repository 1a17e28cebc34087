// Stand-in for Minecraft's PlayerModel: the humanoid model with the outer skin layer (sleeves, pants, jacket).
package net.minecraft.client.model;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.world.entity.LivingEntity;

public class PlayerModel<T extends LivingEntity> extends HumanoidModel<T> {
    public final ModelPart leftSleeve, rightSleeve, leftPants, rightPants, jacket;

    public PlayerModel(ModelPart root, boolean slim) {
        super(root, RenderType::entityTranslucent);
        leftSleeve = root.getChild("left_sleeve");
        rightSleeve = root.getChild("right_sleeve");
        leftPants = root.getChild("left_pants");
        rightPants = root.getChild("right_pants");
        jacket = root.getChild("jacket");
    }

    public static MeshDefinition createMesh(CubeDeformation grow, boolean slim) {
        MeshDefinition mesh = HumanoidModel.createMesh(grow, 0.0F);
        PartDefinition r = mesh.getRoot();
        CubeDeformation outer = grow.extend(0.25F);
        float w = slim ? 3 : 4, armY = slim ? 2.5F : 2;
        r.addOrReplaceChild("left_arm", CubeListBuilder.create().texOffs(32, 48).addBox(-1, -2, -2, w, 12, 4, grow), PartPose.offset(5, armY, 0));
        r.addOrReplaceChild("left_sleeve", CubeListBuilder.create().texOffs(48, 48).addBox(-1, -2, -2, w, 12, 4, outer), PartPose.offset(5, armY, 0));
        r.addOrReplaceChild("right_arm", CubeListBuilder.create().texOffs(40, 16).addBox(1 - w, -2, -2, w, 12, 4, grow), PartPose.offset(-5, armY, 0));
        r.addOrReplaceChild("right_sleeve", CubeListBuilder.create().texOffs(40, 32).addBox(1 - w, -2, -2, w, 12, 4, outer), PartPose.offset(-5, armY, 0));
        r.addOrReplaceChild("left_leg", CubeListBuilder.create().texOffs(16, 48).addBox(-2, 0, -2, 4, 12, 4, grow), PartPose.offset(1.9F, 12, 0));
        r.addOrReplaceChild("left_pants", CubeListBuilder.create().texOffs(0, 48).addBox(-2, 0, -2, 4, 12, 4, outer), PartPose.offset(1.9F, 12, 0));
        r.addOrReplaceChild("right_pants", CubeListBuilder.create().texOffs(0, 32).addBox(-2, 0, -2, 4, 12, 4, outer), PartPose.offset(-1.9F, 12, 0));
        r.addOrReplaceChild("jacket", CubeListBuilder.create().texOffs(16, 32).addBox(-4, 0, -2, 8, 12, 4, outer), PartPose.ZERO);
        return mesh;
    }

    @Override
    public void setupAnim(T entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
        super.setupAnim(entity, limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch);
        leftPants.copyFrom(leftLeg);
        rightPants.copyFrom(rightLeg);
        leftSleeve.copyFrom(leftArm);
        rightSleeve.copyFrom(rightArm);
        jacket.copyFrom(body);
    }

    @Override
    public void setAllVisible(boolean visible) {
        super.setAllVisible(visible);
        leftSleeve.visible = rightSleeve.visible = leftPants.visible = rightPants.visible = jacket.visible = visible;
    }
}
