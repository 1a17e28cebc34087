// Stand-in for Blaze3D's VertexConsumer: the builder-style vertex sink that models and renderers draw into.
package com.mojang.blaze3d.vertex;

import org.joml.Vector3f;
import org.joml.Vector4f;

public interface VertexConsumer {
    VertexConsumer addVertex(float x, float y, float z);

    VertexConsumer setColor(int red, int green, int blue, int alpha);

    VertexConsumer setUv(float u, float v);

    VertexConsumer setUv1(int u, int v);

    VertexConsumer setUv2(int u, int v);

    VertexConsumer setNormal(float x, float y, float z);

    default VertexConsumer setColor(int argb) {
        return setColor(argb >> 16 & 255, argb >> 8 & 255, argb & 255, argb >>> 24);
    }

    default VertexConsumer setOverlay(int packed) { return setUv1(packed & 0xffff, packed >>> 16); }

    default VertexConsumer setLight(int packed) { return setUv2(packed & 0xffff, packed >>> 16); }

    default VertexConsumer addVertex(PoseStack.Pose pose, float x, float y, float z) {
        Vector4f v = pose.pose().transform(new Vector4f(x, y, z, 1));
        return addVertex(v.x, v.y, v.z);
    }

    default VertexConsumer setNormal(PoseStack.Pose pose, float x, float y, float z) {
        Vector3f n = pose.transformNormal(x, y, z, new Vector3f());
        return setNormal(n.x, n.y, n.z);
    }

    default void addVertex(float x, float y, float z, int color, float u, float v, int overlay, int light, float nx, float ny, float nz) {
        addVertex(x, y, z).setColor(color).setUv(u, v).setOverlay(overlay).setLight(light).setNormal(nx, ny, nz);
    }
}
