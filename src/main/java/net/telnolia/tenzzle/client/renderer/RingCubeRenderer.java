/*
 * Draws short-lived glowing cubes around a ring visual entity, with the layout picked by its
 * RingAspect: DEATH and ASCEND draw two large barrier cubes centred on the entity, and other
 * aspects draw six small cubes orbiting it. One 16-unit cube model, built in the constructor, is
 * tinted with the aspect's colour. Its texture cycles through ten frames by tick count, using the
 * dark set for DEATH and the light set otherwise, and the whole effect fades out by age 30.
 */
package net.telnolia.tenzzle.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.telnolia.tenzzle.entity.RingCubeVisual;
import net.telnolia.tenzzle.item.RingAspect;

public final class RingCubeRenderer extends EntityRenderer<RingCubeVisual> {
    private static final ResourceLocation[] LIGHT = textures("ranged_barrier_start_");
    private static final ResourceLocation[] DARK = textures("dark_cube_");
    private final ModelPart cube;

    public RingCubeRenderer(final EntityRendererProvider.Context c) {
        super(c);
        // The box spans −8..8 on each axis, so it is centred on the origin and scaling grows it
        // around the entity's position.
        final var root = new MeshDefinition(); root.getRoot().addOrReplaceChild("cube", CubeListBuilder.create().texOffs(0, 0).addBox(-8, -8, -8, 16, 16, 16), PartPose.ZERO);
        cube = LayerDefinition.create(root, 64, 32).bakeRoot();
    }

    private static ResourceLocation[] textures(final String prefix) {
        ResourceLocation[] result = new ResourceLocation[10];
        // Frame paths numbered 0–9 under the "tensura" namespace, matching the modulo-10 lookup
        // below.
        for (int i = 0; i < result.length; i++) result[i] = ResourceLocation.fromNamespaceAndPath("tensura", "textures/entity/barrier/" + prefix + i + ".png");
        return result;
    }

    @Override public ResourceLocation getTextureLocation(final RingCubeVisual e) { return (e.aspect() == RingAspect.DEATH ? DARK : LIGHT)[e.tickCount % 10]; }

    @Override
    public void render(final RingCubeVisual e, final float yaw, final float partial, final PoseStack pose, final MultiBufferSource buffers, final int light) {
        // progress rises linearly from 0 to 1 over 30 ticks and then stays at 1.
        final float age = e.tickCount + partial, progress = Math.min(1f, age / 30f);
        final RingAspect aspect = e.aspect();
        final boolean barrier = aspect == RingAspect.DEATH || aspect == RingAspect.ASCEND;
        // Alpha ramps up over 3 ticks, then falls as progress rises; at age 15 it is 180 × 1 × 0.5
        // = 90, and 0 from age 30.
        final int count = barrier ? 2 : 6, alpha = (int) (180f * Math.min(1f, age / 3f) * (1f - progress));
        final int color = (alpha << 24) | (aspect.color & 0xFFFFFF);
        final VertexConsumer vertices = buffers.getBuffer(RenderType.entityTranslucentEmissive(getTextureLocation(e)));
        for (int i = 0; i < count; i++) {
            pose.pushPose();
            // Cubes are 60° apart and spin 5° per tick, so six orbiting cubes cover the full
            // circle evenly.
            final float angle = age * 5f + i * 60;
            if (!barrier) {
                // ARCANE orbits widen from 0.9 to 3.4. PROPHECY holds at height 1.6, while the
                // others rise from −0.6 to 2.2.
                final double radius = aspect == RingAspect.ARCANE ? .9 + progress * 2.5 : 1.2;
                final double y = aspect == RingAspect.PROPHECY ? 1.6 : -.6 + progress * 2.8;
                pose.translate(Math.cos(Math.toRadians(angle)) * radius, y, Math.sin(Math.toRadians(angle)) * radius);
            }
            // Odd-indexed cubes spin the opposite way.
            pose.mulPose(Axis.YP.rotationDegrees(angle * (i % 2 == 0 ? 1 : -1)));
            pose.mulPose(Axis.ZP.rotationDegrees(barrier ? 8f : 45f));
            // The DEATH barrier grows from 1× to 16×, and ASCEND uses fixed sizes of 3.2 and 3.9.
            // Orbiting cubes pulse between 0.33 and 0.57, with the tick age used directly as
            // radians.
            final float scale = barrier ? (aspect == RingAspect.DEATH ? 1f + progress * 15f : 3.2f + i * .7f) : .45f + .12f * (float) Math.sin(age);
            pose.scale(scale, scale, scale);
            cube.render(pose, vertices, LightTexture.FULL_BRIGHT, OverlayTexture.NO_OVERLAY, color);
            pose.popPose();
        }
    }
}
