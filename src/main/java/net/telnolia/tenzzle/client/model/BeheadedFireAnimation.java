/*
 * Adds a procedural flicker to a flame model by changing the current rotations and positions of
 * bone2 and its children bone3 through bone12. Every offset is a sum of sine waves over a shared
 * clock. The seed shifts that clock, so separate flames move out of step.
 */
package net.telnolia.tenzzle.client.model;

import net.minecraft.client.model.geom.ModelPart;

/**
 * Procedural flame animation layered on top of the model's rest pose.
 */
final class BeheadedFireAnimation {
    static void apply(final ModelPart root, final float seconds, final int seed) {
        final ModelPart bone = root.getChild("bone").getChild("bone2");
        // Only the low 10 bits of the seed are used (0 to 1023). Multiplied by 0.173, they shift
        // time by up to about 177 seconds.
        final double offset = seed & 1023;
        final double time = seconds + offset * 0.173;
        // Gentle wobble of the whole flame.
        bone.xRot += wave(time, 1.7, 0) * 0.025F;
        bone.zRot += wave(time, 1.3, 1.4) * 0.025F;

        for (int index = 3; index <= 12; ++index) {
            final ModelPart flame = bone.getChild("bone" + index);
            // Height is the part's rest y, scaled by -1/16 and clamped to 0..1. Parts whose rest y
            // is further negative move more. For example, y = -8 gives height 0.5 and amplitude
            // 0.065 + 0.06 = 0.125.
            final float height = Math.max(0, Math.min(1, -flame.getInitialPose().y / 16));
            final double phase = index * 2.399963;
            // Higher parts sample the waves later in time, so the motion appears to travel up the
            // flame.
            final double riseOffset = height * 0.30;
            final float amplitude = 0.065F + height * 0.12F;
            final float pulse = 0.80F + 0.20F * wave(time, 1.1, phase);
            final float flap = 0.65F * wave(time - riseOffset, 2.6 + index * 0.07, phase) +
                    0.35F * wave(time - riseOffset, 4.3 + index * 0.09, phase * 0.7);
            final float flicker = 0.70F * wave(time - riseOffset, 2.1 + index * 0.06, phase + 1.2) +
                    0.30F * wave(time - riseOffset, 3.7 + index * 0.08, phase * 1.3);
            flame.xRot += flap * amplitude * pulse;
            flame.zRot += flicker * amplitude * pulse;
            flame.yRot += wave(time - riseOffset, 1.9, phase + 0.6) * amplitude * 0.35F;
            final float advance = 0.5F + 0.5F * wave(time - riseOffset, 3.2 + index * 0.05, phase);
            // advance runs from 0 to 1 and is squared, so parts move toward negative y by up to
            // 0.20 + 0.45 × height units, spending more of the cycle near rest.
            flame.y -= advance * advance * (0.20F + height * 0.45F);
            flame.x += flicker * (0.06F + height * 0.10F);
            flame.z += flap * (0.06F + height * 0.10F);
        }
    }

    /**
     * Returns a value in -1..1.
     */
    private static float wave(final double time, final double speed, final double phase) {
        return (float) Math.sin(time * speed + phase);
    }
}
