// Stand-in for Minecraft's CubeListBuilder: collects boxes with their texture offsets and mirroring.
package net.minecraft.client.model.geom.builders;

import java.util.ArrayList;
import java.util.List;

public class CubeListBuilder {
    private final List<CubeDefinition> cubes = new ArrayList<>();
    private int texU, texV;
    private boolean mirror;

    public static CubeListBuilder create() { return new CubeListBuilder(); }

    public CubeListBuilder texOffs(int u, int v) { texU = u; texV = v; return this; }

    public CubeListBuilder mirror() { return mirror(true); }

    public CubeListBuilder mirror(boolean mirror) { this.mirror = mirror; return this; }

    public CubeListBuilder addBox(float x, float y, float z, float dx, float dy, float dz) { return addBox(x, y, z, dx, dy, dz, CubeDeformation.NONE); }

    public CubeListBuilder addBox(float x, float y, float z, float dx, float dy, float dz, CubeDeformation grow) {
        cubes.add(new CubeDefinition(texU, texV, x, y, z, dx, dy, dz, grow, mirror));
        return this;
    }

    public List<CubeDefinition> getCubes() { return List.copyOf(cubes); }
}
