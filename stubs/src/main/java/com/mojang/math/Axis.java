// Stand-in for Mojang's Axis: JOML rotations about the positive X, Y and Z axes.
package com.mojang.math;

import org.joml.Quaternionf;

/**
 * Unlike Mojang's Axis, there are no XN, YN or ZN.
 */
@FunctionalInterface
public interface Axis {
    Axis XP = r -> new Quaternionf().rotationX(r);
    Axis YP = r -> new Quaternionf().rotationY(r);
    Axis ZP = r -> new Quaternionf().rotationZ(r);

    Quaternionf rotation(float radians);

    default Quaternionf rotationDegrees(float degrees) { return rotation(degrees * ((float) Math.PI / 180F)); }
}
