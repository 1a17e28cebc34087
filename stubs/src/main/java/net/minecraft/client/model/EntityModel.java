// Stand-in for Minecraft's EntityModel: a model posed from an entity each frame and drawn into a buffer.
package net.minecraft.client.model;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import java.util.function.Function;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;

public abstract class EntityModel<T extends Entity> {
    private final Function<ResourceLocation, RenderType> renderType;
    public float attackTime;
    public boolean riding;

    protected EntityModel() { this(RenderType::entityCutoutNoCull); }

    protected EntityModel(Function<ResourceLocation, RenderType> renderType) { this.renderType = renderType; }

    public final RenderType renderType(ResourceLocation texture) { return renderType.apply(texture); }

    public abstract void setupAnim(T entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch);

    public abstract void renderToBuffer(PoseStack pose, VertexConsumer buffer, int light, int overlay, int color);
}
