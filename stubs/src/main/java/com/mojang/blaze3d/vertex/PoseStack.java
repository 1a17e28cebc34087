// Stand-in for Blaze3D's PoseStack: a stack of JOML position and normal matrices for the render pass.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;
import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;

public class PoseStack {
    private final Deque<Pose> stack = new ArrayDeque<>();

    public PoseStack() { stack.add(new Pose(new Matrix4f(), new Matrix3f())); }

    public void translate(double x, double y, double z) { stack.getLast().pose.translate((float) x, (float) y, (float) z); }

    public void scale(float x, float y, float z) {
        Pose p = stack.getLast();
        p.pose.scale(x, y, z);
        if (x == y && y == z) {
            // Uniform scaling only flips normals when negative.
            if (x < 0) p.normal.scale(-1);
            return;
        }
        // An exact cube root is used here, where Minecraft uses a fast approximate inverse cube
        // root, so normals can differ slightly.
        float ix = 1 / x, iy = 1 / y, iz = 1 / z, cbrt = (float) (1 / Math.cbrt(ix * iy * iz));
        p.normal.scale(cbrt * ix, cbrt * iy, cbrt * iz);
    }

    public void mulPose(Quaternionf rotation) {
        Pose p = stack.getLast();
        p.pose.rotate(rotation);
        p.normal.rotate(rotation);
    }

    public void pushPose() {
        Pose p = stack.getLast();
        stack.addLast(new Pose(new Matrix4f(p.pose), new Matrix3f(p.normal)));
    }

    public void popPose() {
        if (stack.size() == 1) throw new IllegalStateException("Pose stack underflow");
        stack.removeLast();
    }

    public Pose last() { return stack.getLast(); }

    public static final class Pose {
        final Matrix4f pose;
        final Matrix3f normal;

        Pose(Matrix4f pose, Matrix3f normal) { this.pose = pose; this.normal = normal; }

        public Matrix4f pose() { return pose; }

        public Matrix3f normal() { return normal; }

        public Vector3f transformNormal(float x, float y, float z, Vector3f out) { return normal.transform(x, y, z, out).normalize(); }
    }
}
