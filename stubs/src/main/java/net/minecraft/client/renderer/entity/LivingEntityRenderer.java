// Stand-in for Minecraft's LivingEntityRenderer: poses the model from the entity, draws it, then runs its layers.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;

public abstract class LivingEntityRenderer<T extends LivingEntity, M extends EntityModel<T>> extends EntityRenderer<T> implements RenderLayerParent<T, M> {
    protected M model;
    protected final List<RenderLayer<T, M>> layers = new ArrayList<>();

    public LivingEntityRenderer(EntityRendererProvider.Context context, M model, float shadowRadius) {
        super(context);
        this.model = model;
        this.shadowRadius = shadowRadius;
    }

    public final boolean addLayer(RenderLayer<T, M> layer) { return layers.add(layer); }

    @Override
    public M getModel() { return model; }

    public static int getOverlayCoords(LivingEntity entity, float whiteOverlayProgress) {
        return OverlayTexture.pack(OverlayTexture.u(whiteOverlayProgress), OverlayTexture.v(entity.hurtTime > 0 || entity.deathTime > 0));
    }

    @Override
    public void render(T entity, float entityYaw, float partialTick, PoseStack pose, MultiBufferSource buffers, int packedLight) {
        pose.pushPose();
        model.riding = entity.isPassenger();
        float bodyRot = Mth.rotLerp(partialTick, entity.yBodyRotO, entity.yBodyRot);
        float headYaw = Mth.wrapDegrees(Mth.rotLerp(partialTick, entity.yHeadRotO, entity.yHeadRot) - bodyRot);
        float age = entity.tickCount + partialTick, pitch = entity.getXRot();
        float scale = entity.getScale();
        pose.scale(scale, scale, scale);
        // Only body yaw is applied here; the game's setupRotations also tips dying entities over
        // and turns sleeping ones.
        pose.mulPose(Axis.YP.rotationDegrees(180.0F - bodyRot));
        // Models are authored upside down in pixels; flip them and drop the feet onto the entity position.
        pose.scale(-1.0F, -1.0F, 1.0F);
        pose.translate(0.0, -1.501F, 0.0);
        float swing = entity.walkAnimation.position(partialTick), amount = entity.walkAnimation.speed(partialTick);
        model.setupAnim(entity, swing, amount, age, headYaw, pitch);
        // Invisible entities draw nothing here, where the game draws them translucent to players
        // allowed to see them; the white flash progress below is always 0.
        if (!entity.isInvisible()) {
            model.renderToBuffer(pose, buffers.getBuffer(model.renderType(getTextureLocation(entity))), packedLight, getOverlayCoords(entity, 0.0F), -1);
        }
        if (!entity.isSpectator()) {
            for (RenderLayer<T, M> layer : layers) {
                // The stand-in's recording buffers note which layer drew what.
                if (buffers instanceof MultiBufferSource.BufferSource recorder) recorder.part(layer.getClass().getSimpleName());
                layer.render(pose, buffers, packedLight, entity, swing, amount, partialTick, age, headYaw, pitch);
            }
        }
        pose.popPose();
        super.render(entity, entityYaw, partialTick, pose, buffers, packedLight);
    }
}
