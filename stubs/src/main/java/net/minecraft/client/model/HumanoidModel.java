// Stand-in for Minecraft's HumanoidModel: head, body, arms and legs posed by walking, looking, riding and crouching.
package net.minecraft.client.model;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import java.util.function.Function;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;

public class HumanoidModel<T extends LivingEntity> extends EntityModel<T> {
    private static final float PI = (float) Math.PI, DEG = PI / 180.0F;
    protected final ModelPart root;
    public final ModelPart head, hat, body, rightArm, leftArm, rightLeg, leftLeg;
    public boolean crouching;
    public float swimAmount;

    public HumanoidModel(ModelPart root, Function<ResourceLocation, RenderType> renderType) {
        super(renderType);
        this.root = root;
        head = root.getChild("head");
        hat = root.getChild("hat");
        body = root.getChild("body");
        rightArm = root.getChild("right_arm");
        leftArm = root.getChild("left_arm");
        rightLeg = root.getChild("right_leg");
        leftLeg = root.getChild("left_leg");
    }

    public static MeshDefinition createMesh(CubeDeformation grow, float yOffset) {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition r = mesh.getRoot();
        r.addOrReplaceChild("head", CubeListBuilder.create().texOffs(0, 0).addBox(-4, -8, -4, 8, 8, 8, grow), PartPose.offset(0, yOffset, 0));
        r.addOrReplaceChild("hat", CubeListBuilder.create().texOffs(32, 0).addBox(-4, -8, -4, 8, 8, 8, grow.extend(0.5F)), PartPose.offset(0, yOffset, 0));
        r.addOrReplaceChild("body", CubeListBuilder.create().texOffs(16, 16).addBox(-4, 0, -2, 8, 12, 4, grow), PartPose.offset(0, yOffset, 0));
        r.addOrReplaceChild("right_arm", CubeListBuilder.create().texOffs(40, 16).addBox(-3, -2, -2, 4, 12, 4, grow), PartPose.offset(-5, 2 + yOffset, 0));
        r.addOrReplaceChild("left_arm", CubeListBuilder.create().texOffs(40, 16).mirror().addBox(-1, -2, -2, 4, 12, 4, grow), PartPose.offset(5, 2 + yOffset, 0));
        r.addOrReplaceChild("right_leg", CubeListBuilder.create().texOffs(0, 16).addBox(-2, 0, -2, 4, 12, 4, grow), PartPose.offset(-1.9F, 12 + yOffset, 0));
        r.addOrReplaceChild("left_leg", CubeListBuilder.create().texOffs(0, 16).mirror().addBox(-2, 0, -2, 4, 12, 4, grow), PartPose.offset(1.9F, 12 + yOffset, 0));
        return mesh;
    }

    @Override
    public void setupAnim(T entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
        head.yRot = netHeadYaw * DEG;
        head.xRot = headPitch * DEG;
        body.yRot = 0;
        float swing = limbSwing * 0.6662F;
        rightArm.xRot = (float) Math.cos(swing + PI) * limbSwingAmount;
        leftArm.xRot = (float) Math.cos(swing) * limbSwingAmount;
        rightArm.yRot = leftArm.yRot = rightArm.zRot = leftArm.zRot = 0;
        rightLeg.xRot = (float) Math.cos(swing) * 1.4F * limbSwingAmount;
        leftLeg.xRot = (float) Math.cos(swing + PI) * 1.4F * limbSwingAmount;
        rightLeg.yRot = leftLeg.yRot = rightLeg.zRot = leftLeg.zRot = 0;
        if (riding) {
            rightArm.xRot -= PI / 5;
            leftArm.xRot -= PI / 5;
            rightLeg.xRot = leftLeg.xRot = -1.4137167F;
            rightLeg.yRot = PI / 10;
            leftLeg.yRot = -PI / 10;
            rightLeg.zRot = 0.07853982F;
            leftLeg.zRot = -0.07853982F;
        }
        if (attackTime > 0) {
            // The right arm chops down over the swing while the body twists with it.
            float t = 1 - attackTime;
            body.yRot = (float) Math.sin(Math.sqrt(attackTime) * PI * 2) * 0.2F;
            rightArm.yRot += body.yRot;
            leftArm.yRot += body.yRot;
            rightArm.xRot -= (float) Math.sin((1 - t * t * t * t) * PI) * 1.2F;
        }
        // Idle breathing sway of the arms.
        float sway = (float) Math.cos(ageInTicks * 0.09F) * 0.05F + 0.05F, bob = (float) Math.sin(ageInTicks * 0.067F) * 0.05F;
        rightArm.zRot += sway;
        leftArm.zRot -= sway;
        rightArm.xRot += bob;
        leftArm.xRot -= bob;
        if (crouching) {
            body.xRot = 0.5F;
            rightArm.xRot += 0.4F;
            leftArm.xRot += 0.4F;
            rightLeg.z = leftLeg.z = 4.2F;
            rightLeg.y = leftLeg.y = 12.2F;
            head.y = 4.2F;
            body.y = 3.2F;
            rightArm.y = leftArm.y = 5.2F;
        } else {
            body.xRot = 0;
            rightLeg.z = leftLeg.z = 0;
            rightLeg.y = leftLeg.y = 12.0F;
            head.y = 0;
            body.y = 0;
            rightArm.y = leftArm.y = rightArm.getInitialPose().y;
        }
        if (swimAmount > 0) head.xRot += (-PI / 4 - head.xRot) * swimAmount;
        hat.copyFrom(head);
    }

    public void setAllVisible(boolean visible) {
        head.visible = hat.visible = body.visible = visible;
        rightArm.visible = leftArm.visible = rightLeg.visible = leftLeg.visible = visible;
    }

    @Override
    public void renderToBuffer(PoseStack pose, VertexConsumer buffer, int light, int overlay, int color) {
        root.render(pose, buffer, light, overlay, color);
    }
}
