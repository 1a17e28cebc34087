/*
 * Builds and draws a static, two-part entity model on a 256x256 texture. createBodyLayer defines
 * the geometry: root part "bone" holds no cubes itself and carries 22 rotated child cubes, while
 * root part "bone2" holds two flat slabs plus two slabs tilted about Z. A caller bakes that
 * definition into a ModelPart and passes its root to the constructor, which looks both parts up by
 * name. setupAnim leaves every pose untouched, so renderToBuffer always draws the geometry exactly
 * as defined.
 */
package net.telnolia.tenzzle.client.model;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;

public class zenportalmodel<T extends Entity> extends EntityModel<T> {
	/**
	 * Layer key "tenzzle:zenportalmodel" with layer name "main"; it names the layer that
	 * createBodyLayer defines.
	 */
	public static final ModelLayerLocation LAYER_LOCATION = new ModelLayerLocation(ResourceLocation.fromNamespaceAndPath("tenzzle", "zenportalmodel"), "main");
	private final ModelPart bone;
	private final ModelPart bone2;

	/**
	 * The root must be baked from createBodyLayer, because the names "bone" and "bone2" below must
	 * match the names given there or the lookup fails.
	 */
	public zenportalmodel(ModelPart root) {
		this.bone = root.getChild("bone");
		this.bone2 = root.getChild("bone2");
	}

	public static LayerDefinition createBodyLayer() {
		MeshDefinition meshdefinition = new MeshDefinition();
		PartDefinition partdefinition = meshdefinition.getRoot();

		// Pivot for all 22 children; each child's own offset is added to (-6, -63, 12), and the
		// children inherit this part's pose.
		PartDefinition bone = partdefinition.addOrReplaceChild("bone", CubeListBuilder.create(), PartPose.offset(-6.0F, -63.0F, 12.0F));

		// The children form mirrored pairs: partner x offsets average 6 in local space, which
		// lands on world x 0 after the -6 pivot, and the partner flips the Y and Z rotation signs.
		// Here cube_r1 at x 0 pairs with cube_r8 at x 12.
		bone.addOrReplaceChild("cube_r1", CubeListBuilder.create().texOffs(72, 184).addBox(-2.0F, -7.0F, 7.0F, 4.0F, 6.0F, 16.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(0.0F, 13.0F, -7.0F, -3.0549F, 1.0437F, -1.4521F));

		// Pairs with cube_r6: (-15 + 27) / 2 = 6, same box and X rotation, opposite Y and Z
		// rotations.
		bone.addOrReplaceChild("cube_r2", CubeListBuilder.create().texOffs(112, 184).addBox(-2.0F, -13.0F, 16.0F, 4.0F, 16.0F, 8.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(-15.0F, 4.0F, -4.0F, -1.9538F, 1.082F, -1.2907F));

		// Pairs with cube_r9 at x 40; the box spans -5..2 here and -2..5 there, so the width is
		// mirrored too.
		bone.addOrReplaceChild("cube_r3", CubeListBuilder.create().texOffs(180, 22).addBox(-5.0F, -7.0F, 7.0F, 7.0F, 6.0F, 16.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(-28.0F, 65.0F, -7.0F, -3.0549F, 1.0437F, -1.4521F));

		// Pairs with cube_r10 at x 35; when one side of a pair is changed, its partner needs the
		// mirrored edit to keep the shape symmetric.
		bone.addOrReplaceChild("cube_r4", CubeListBuilder.create().texOffs(0, 98).addBox(-10.0F, -8.0F, 7.0F, 15.0F, 14.0F, 26.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(-23.0F, 56.0F, -25.0F, -1.6144F, 1.5272F, 0.0F));

		bone.addOrReplaceChild("cube_r5", CubeListBuilder.create().texOffs(0, 173).addBox(-5.0F, -4.0F, 7.0F, 15.0F, 6.0F, 21.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(23.0F, 64.0F, -22.0F, -0.0517F, -0.5685F, -1.5866F));

		bone.addOrReplaceChild("cube_r6", CubeListBuilder.create().texOffs(136, 186).addBox(-2.0F, -13.0F, 16.0F, 4.0F, 16.0F, 8.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(27.0F, 4.0F, -4.0F, -1.9538F, -1.082F, 1.2907F));

		bone.addOrReplaceChild("cube_r7", CubeListBuilder.create().texOffs(180, 66).addBox(-2.0F, -7.0F, 17.0F, 4.0F, 10.0F, 6.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(12.0F, 0.0F, 0.0F, -3.0549F, -1.0437F, 1.4521F));

		bone.addOrReplaceChild("cube_r8", CubeListBuilder.create().texOffs(180, 44).addBox(-2.0F, -7.0F, 7.0F, 4.0F, 6.0F, 16.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(12.0F, 13.0F, -7.0F, -3.0549F, -1.0437F, 1.4521F));

		bone.addOrReplaceChild("cube_r9", CubeListBuilder.create().texOffs(180, 0).addBox(-2.0F, -7.0F, 7.0F, 7.0F, 6.0F, 16.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(40.0F, 65.0F, -7.0F, -3.0549F, -1.0437F, 1.4521F));

		bone.addOrReplaceChild("cube_r10", CubeListBuilder.create().texOffs(92, 82).addBox(-5.0F, -8.0F, 7.0F, 15.0F, 14.0F, 26.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(35.0F, 56.0F, -25.0F, -1.6144F, -1.5272F, 0.0F));

		bone.addOrReplaceChild("cube_r11", CubeListBuilder.create().texOffs(92, 41).addBox(-1.0F, -6.0F, -7.0F, 9.0F, 6.0F, 35.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(35.0F, 48.0F, -25.0F, -1.6144F, -1.5272F, 0.0F));

		// Pairs with cube_r19 at x 18, rotated -2.2689 about X and ±1.5272 about Y.
		bone.addOrReplaceChild("cube_r12", CubeListBuilder.create().texOffs(154, 154).addBox(-9.0F, -6.0F, 2.0F, 10.0F, 6.0F, 26.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(-6.0F, 19.0F, -25.0F, -2.2689F, 1.5272F, 0.0F));

		bone.addOrReplaceChild("cube_r13", CubeListBuilder.create().texOffs(0, 138).addBox(-10.0F, -8.0F, 7.0F, 15.0F, 14.0F, 21.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(-11.0F, 65.0F, -18.0F, -0.1275F, 1.221F, 1.4946F));

		bone.addOrReplaceChild("cube_r14", CubeListBuilder.create().texOffs(72, 157).addBox(-10.0F, -4.0F, 7.0F, 15.0F, 6.0F, 21.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(-11.0F, 64.0F, -22.0F, -0.0517F, 0.5685F, 1.5866F));

		bone.addOrReplaceChild("cube_r15", CubeListBuilder.create().texOffs(92, 0).addBox(-8.0F, -6.0F, -7.0F, 9.0F, 6.0F, 35.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(-23.0F, 48.0F, -25.0F, -1.6144F, 1.5272F, 0.0F));

		bone.addOrReplaceChild("cube_r16", CubeListBuilder.create().texOffs(0, 49).addBox(-12.0F, -1.0F, -7.0F, 13.0F, 16.0F, 33.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(-13.0F, 70.0F, -25.0F, -0.3491F, 1.5272F, 0.0F));

		// Pairs with cube_r18 at x 4: (8 + 4) / 2 = 6, and the box flips from -8..2 to -2..8.
		bone.addOrReplaceChild("cube_r17", CubeListBuilder.create().texOffs(174, 82).addBox(-8.0F, -6.0F, 2.0F, 10.0F, 5.0F, 15.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(8.0F, 17.0F, -21.0F, 1.7662F, 1.151F, -1.5126F));

		bone.addOrReplaceChild("cube_r18", CubeListBuilder.create().texOffs(174, 102).addBox(-2.0F, -6.0F, 2.0F, 10.0F, 5.0F, 15.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(4.0F, 17.0F, -21.0F, 1.7662F, -1.151F, 1.5126F));

		bone.addOrReplaceChild("cube_r19", CubeListBuilder.create().texOffs(154, 122).addBox(-1.0F, -6.0F, 2.0F, 10.0F, 6.0F, 26.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(18.0F, 19.0F, -25.0F, -2.2689F, -1.5272F, 0.0F));

		bone.addOrReplaceChild("cube_r20", CubeListBuilder.create().texOffs(82, 122).addBox(-5.0F, -8.0F, 7.0F, 15.0F, 14.0F, 21.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(23.0F, 65.0F, -18.0F, -0.1275F, -1.221F, -1.4946F));

		bone.addOrReplaceChild("cube_r21", CubeListBuilder.create().texOffs(0, 0).addBox(-1.0F, -1.0F, -7.0F, 13.0F, 16.0F, 33.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(25.0F, 70.0F, -25.0F, -0.3491F, -1.5272F, 0.0F));

		// Partner of cube_r7; with zero offset it sits right on the bone pivot.
		bone.addOrReplaceChild("cube_r22", CubeListBuilder.create().texOffs(160, 186).addBox(-2.0F, -7.0F, 17.0F, 4.0F, 10.0F, 6.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, -3.0549F, 1.0437F, -1.4521F));

		// mirror() flips the texture mapping of the next box, and mirror(false) resets the flag so
		// later boxes map normally. The 53x40x2 box at texOffs(13, 213) needs 2*(53+2) = 110 by
		// 2+40 = 42 texels, ending at u 123 and v 255, just inside the 256 texture. With the 24
		// offset, its y range -44..-4 becomes -20..20, and the slab above covers -40..-20.
		PartDefinition bone2 = partdefinition.addOrReplaceChild("bone2", CubeListBuilder.create().texOffs(13, 213).mirror().addBox(-26.0F, -44.0F, -8.0F, 53.0F, 40.0F, 2.0F, new CubeDeformation(0.0F))
		.mirror(false).texOffs(26, 213).mirror().addBox(-13.0F, -64.0F, -8.0F, 26.0F, 20.0F, 2.0F, new CubeDeformation(0.0F))
		.mirror(false), PartPose.offset(0.0F, 24.0F, 0.0F));

		// Tilted -1.0472 radians (-60 degrees) about Z around a pivot at x -2; cube_r24 uses
		// +1.0472 at x 2 as its counterpart.
		bone2.addOrReplaceChild("cube_r23", CubeListBuilder.create().texOffs(26, 213).mirror().addBox(-10.0F, -20.0F, -1.0F, 17.0F, 10.0F, 2.0F, new CubeDeformation(0.0F))
		.mirror(false), PartPose.offsetAndRotation(-2.0F, -43.0F, -7.0F, 0.0F, 0.0F, -1.0472F));

		bone2.addOrReplaceChild("cube_r24", CubeListBuilder.create().texOffs(28, 213).mirror().addBox(-8.0F, -20.0F, -1.0F, 18.0F, 10.0F, 2.0F, new CubeDeformation(0.0F))
		.mirror(false), PartPose.offsetAndRotation(2.0F, -43.0F, -7.0F, 0.0F, 0.0F, 1.0472F));

		// Texture size must match the 256x256 that all the texOffs values above index into.
		return LayerDefinition.create(meshdefinition, 256, 256);
	}

	/**
	 * Leaving this empty keeps every part at its defined pose whatever the entity does.
	 */
	@Override
	public void setupAnim(T entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
		// Static model; nothing to animate
	}

	/**
	 * Each root draws its children under its own pose, and both roots get the same light, overlay
	 * and colour values.
	 */
	@Override
	public void renderToBuffer(PoseStack poseStack, VertexConsumer vertexConsumer, int packedLight, int packedOverlay, int color) {
		// Render the model parts
		bone.render(poseStack, vertexConsumer, packedLight, packedOverlay, color);
		bone2.render(poseStack, vertexConsumer, packedLight, packedOverlay, color);
	}
}
