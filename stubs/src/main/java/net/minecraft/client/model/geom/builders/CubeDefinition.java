// Stand-in for Minecraft's CubeDefinition: one box of a CubeListBuilder, baked into a ModelPart.Cube.
package net.minecraft.client.model.geom.builders;

import net.minecraft.client.model.geom.ModelPart;

public record CubeDefinition(int texU, int texV, float x, float y, float z, float dx, float dy, float dz, CubeDeformation grow, boolean mirror) {
    public ModelPart.Cube bake(int texWidth, int texHeight) {
        return new ModelPart.Cube(texU, texV, x, y, z, dx, dy, dz, grow.growX, grow.growY, grow.growZ, mirror, texWidth, texHeight);
    }
}
