// Stand-in for Minecraft's MultiBufferSource: hands out one buffer per RenderType; BufferSource records the vertices.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.VertexConsumer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public interface MultiBufferSource {
    VertexConsumer getBuffer(RenderType type);

    // Records every vertex drawn, per part (what the render pass names: a renderer or layer) and render type.
    class BufferSource implements MultiBufferSource {
        private final Map<String, Map<RenderType, Recorder>> parts = new LinkedHashMap<>();
        private String part = "";

        public void part(String name) {
            part = name;
            parts.computeIfAbsent(name, p -> new LinkedHashMap<>());
        }

        @Override
        public VertexConsumer getBuffer(RenderType type) {
            // Unlike the game's BufferSource, which sends each batch to the GPU when it ends, this
            // one only keeps vertices in memory, grouped under the current part and render type,
            // until drawn() reads them.
            return parts.computeIfAbsent(part, p -> new LinkedHashMap<>()).computeIfAbsent(type, t -> new Recorder());
        }

        // Every part named so far, with the vertices it drew per render type (empty when it drew none).
        public Map<String, Map<RenderType, List<Vertex>>> drawn() {
            Map<String, Map<RenderType, List<Vertex>>> out = new LinkedHashMap<>();
            parts.forEach((p, m) -> {
                Map<RenderType, List<Vertex>> types = out.computeIfAbsent(p, k -> new LinkedHashMap<>());
                m.forEach((t, r) -> { if (!r.done().isEmpty()) types.put(t, r.done()); });
            });
            return out;
        }

    }

    record Vertex(float x, float y, float z, int color, float u, float v, int overlay, int light, float nx, float ny, float nz) {}

    final class Recorder implements VertexConsumer {
        private final List<Vertex> vertices = new ArrayList<>();
        private float x, y, z, u, v, nx, ny, nz;
        private int color = -1, overlay, light;
        private boolean open;

        private List<Vertex> done() {
            flush();
            return vertices;
        }

        private void flush() {
            if (open) vertices.add(new Vertex(x, y, z, color, u, v, overlay, light, nx, ny, nz));
            open = false;
        }

        @Override
        public VertexConsumer addVertex(float x, float y, float z) {
            flush();
            this.x = x; this.y = y; this.z = z;
            color = -1; u = v = nx = ny = nz = 0; overlay = light = 0;
            open = true;
            return this;
        }

        @Override
        public VertexConsumer setColor(int r, int g, int b, int a) { color = a << 24 | r << 16 | g << 8 | b; return this; }

        @Override
        public VertexConsumer setUv(float u, float v) { this.u = u; this.v = v; return this; }

        @Override
        public VertexConsumer setUv1(int u, int v) { overlay = u | v << 16; return this; }

        @Override
        public VertexConsumer setUv2(int u, int v) { light = u | v << 16; return this; }

        @Override
        public VertexConsumer setNormal(float x, float y, float z) { nx = x; ny = y; nz = z; return this; }
    }
}
