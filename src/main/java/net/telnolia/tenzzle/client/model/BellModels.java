package net.telnolia.tenzzle.client.model;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;

/**
 * Hand-built models, each baked straight to a {@link ModelPart}. Every box
 * uses UV (0, 0) on a 16x16 texture.
 */
public final class BellModels {

    /**
     * Static factory holder only; every model is built on demand and nothing is cached, so each
     * call returns a fresh part tree.
     */
    private BellModels() {
    }

    /**
     * Every box becomes its own named child with a zero pose, so coordinates are in the parent's
     * space. Reusing a name under the same parent replaces the earlier box rather than adding a
     * second one.
     */
    private static void box(PartDefinition root, String name,
                            float x, float y, float z, float sx, float sy, float sz) {
        root.addOrReplaceChild(name, CubeListBuilder.create()
                .texOffs(0, 0).addBox(x, y, z, sx, sy, sz), PartPose.ZERO);
    }

    /*
     * THE BELL. The cuff sits at the origin; the bell itself is a child part
     * offset (0,2,0) below it, so it can be rotated on its own while the cuff
     * stays put.
     */
    public static ModelPart bell() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();

        /* The ring it hangs from, around the origin. */
        box(root, "cuff", -2.6f, -1.0f, -2.6f, 5.2f, 1.5f, 5.2f);

        // An empty part that only carries the (0,2,0) pivot; every bell box below is added to it,
        // so rotating this part swings crown, mouth and clapper together around the cuff.
        PartDefinition bell = root.addOrReplaceChild("bell", CubeListBuilder.create(),
                PartPose.offset(0.0f, 2.0f, 0.0f));

        /* crown */
        box(bell, "crown", -1.0f, 0.0f, -1.0f, 2.0f, 1.0f, 2.0f);

        /* top — the narrow collar under the crown */
        box(bell, "top", -2.0f, 1.0f, -2.0f, 4.0f, 2.0f, 4.0f);

        /* body — straight-sided mantle */
        box(bell, "body", -2.7f, 3.0f, -2.7f, 5.4f, 2.0f, 5.4f);

        /* rim — the flared bell mouth */
        box(bell, "rim_north", -3.5f, 5.0f, -3.5f, 7.0f, 1.0f, 1.0f);
        // The north and south rim strips span the full 7 width, x from -3.5 to 3.5. The east and
        // west strips are cut to z from -2.5 to 2.5 so the corners are not drawn twice.
        box(bell, "rim_south", -3.5f, 5.0f, 2.5f, 7.0f, 1.0f, 1.0f);
        box(bell, "rim_east", 2.5f, 5.0f, -2.5f, 1.0f, 1.0f, 5.0f);
        box(bell, "rim_west", -3.5f, 5.0f, -2.5f, 1.0f, 1.0f, 5.0f);

        /* clapper — hangs below the mouth */
        box(bell, "clapper", -0.7f, 5.0f, -0.7f, 1.4f, 2.0f, 1.4f);

        // The 16x16 texture size must match the texture actually bound, or the UVs will stretch.
        return LayerDefinition.create(mesh, 16, 16).bakeRoot();
    }

    /*
     * THE BOW. The grip is centred on y = 0; the upper limb rises, the lower
     * limb points down, and the string spans from tip to tip.
     */
    public static ModelPart bow() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition r = mesh.getRoot();

        box(r, "grip", 0, -3, 0, 1, 6, 1);
        box(r, "upper", 1, -8, 0, 1, 5, 1);
        box(r, "lower", 1, 3, 0, 1, 5, 1);
        box(r, "tip_top", 2, -11, 0, 1, 3, 1);
        box(r, "tip_bottom", 2, 8, 0, 1, 3, 1);
        // The string runs from y -11 to y 11, which is the outer ends of both tips. Its x of 3
        // sits just past the tips, whose x covers 2 to 3.
        box(r, "string", 3, -11, 0.25f, 0.15f, 22, 0.15f);

        return LayerDefinition.create(mesh, 16, 16).bakeRoot();
    }

    /*
     * AN ARROW. The shaft is centred on the origin along Y, with the
     * fletching at the -Y end and the point at the +Y end.
     */
    public static ModelPart arrow() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition r = mesh.getRoot();

        // The shaft's 24 length spans y -12 to 12. The point, from y 10 to 14, overlaps the last 2
        // units and pokes 2 past the end. The fletching covers y -12 to -7.
        box(r, "shaft", -0.35f, -12.0f, -0.35f, 0.7f, 24.0f, 0.7f);
        box(r, "point", -1.0f, 10.0f, -1.0f, 2.0f, 4.0f, 2.0f);
        box(r, "fletching_x", -2.0f, -12.0f, -0.15f, 4.0f, 5.0f, 0.3f);
        box(r, "fletching_z", -0.15f, -12.0f, -2.0f, 0.3f, 5.0f, 4.0f);

        return LayerDefinition.create(mesh, 16, 16).bakeRoot();
    }

    /*
     * A single full-block (16-pixel) cube centred on the origin.
     */
    public static ModelPart stroke() {
        MeshDefinition mesh = new MeshDefinition();
        box(mesh.getRoot(), "stroke", -8.0f, -8.0f, -8.0f, 16.0f, 16.0f, 16.0f);
        return LayerDefinition.create(mesh, 16, 16).bakeRoot();
    }

    /*
     * THE DRAGON. Body axis along Z with the head toward -Z. Each wing is its
     * own part pivoted at the shoulder and spread along local X; the tail is
     * a row of shrinking segments.
     */
    public static ModelPart dragon() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition r = mesh.getRoot();

        /* body */
        box(r, "body", -9, -8, -12, 18, 16, 32);

        /* neck + head (nose at -Z) */
        box(r, "neck", -4, -5, -32, 8, 8, 22);
        box(r, "head", -8, -8, -48, 16, 12, 18);
        box(r, "snout", -6, -3, -57, 12, 5, 12);
        box(r, "jaw", -6, 4, -56, 12, 2, 23);

        /* horns on top of the head */
        box(r, "horn_l", 5, -15, -37, 2, 9, 3);
        box(r, "horn_r", -7, -15, -37, 2, 9, 3);

        /* wings — bone, membrane and tip, mirrored for each side */
        for (int side : new int[]{-1, 1}) {
            // The part name includes the side value, giving "wing-1" and "wing1". Distinct names
            // keep the second loop pass from replacing the first wing.
            PartDefinition wing = r.addOrReplaceChild("wing" + side, CubeListBuilder.create(),
                    PartPose.offset(side * 8, -5, -5));
            // For side -1 the boxes run toward -X from the shoulder pivot, and for +1 toward +X.
            // The tip starts at 53 or -62, so it overlaps the last 2 units of the 55-long bone.
            box(wing, "bone", side < 0 ? -55 : 0, -1, -1, 55, 2, 2);
            box(wing, "membrane", side < 0 ? -54 : 0, 0, 0, 54, 0.3f, 30);
            box(wing, "tip", side < 0 ? -62 : 53, -1, -1, 9, 2, 9);
        }

        /* legs + claws */
        for (int side : new int[]{-1, 1}) {
            // The side value is folded into the name so that both legs survive. With side -1 the
            // hind leg's x runs -11 to -7, and with +1 it runs 7 to 11.
            box(r, "hind_leg" + side, side * 9 - 2, 5, 11, 4, 12, 5);
            box(r, "fore_leg" + side, side * 8 - 2, 5, -10, 4, 10, 4);
            box(r, "claw" + side, side * 9 - 3, 15, 5, 6, 2, 10);
        }

        /* tail: five segments, each one smaller, pivots from z = 20 spaced
         * 11 apart; plus spines along the back */
        for (int i = 0; i < 5; i++) {
            // Sizes run 7, 6, 5, 4, 3. Each segment is 12 long while pivots step 11, so neighbours
            // overlap by 1 (segment 0 covers z 20 to 32, segment 1 covers 31 to 43).
            float size = 7 - i;
            r.addOrReplaceChild("tail" + i, CubeListBuilder.create()
                            .texOffs(0, 0).addBox(-size / 2, -size / 2, 0, size, size, 12),
                    PartPose.offset(0, 0, 20 + i * 11));
            // The spines are placed 6 apart starting at z -8, so they sit on the body at z -8 to
            // 16, not on the tail.
            box(r, "spine" + i, -1, -12, -8 + i * 6, 2, 4, 3);
        }
        return LayerDefinition.create(mesh, 16, 16).bakeRoot();
    }
}
