// Stand-in for Minecraft's PlayerRenderer: the wide or slim player model drawn with the player's skin.
package net.minecraft.client.renderer.entity.player;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.resources.ResourceLocation;

public class PlayerRenderer extends LivingEntityRenderer<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> {
    public PlayerRenderer(EntityRendererProvider.Context context, boolean slim) {
        // Adds no layers, where the game's constructor adds armor, held items, cape, elytra and
        // more.
        super(context, new PlayerModel<>(context.bakeLayer(slim ? ModelLayers.PLAYER_SLIM : ModelLayers.PLAYER), slim), 0.5F);
    }

    @Override
    public ResourceLocation getTextureLocation(AbstractClientPlayer player) { return player.getSkin().texture(); }

    @Override
    public void render(AbstractClientPlayer player, float entityYaw, float partialTick, PoseStack pose, MultiBufferSource buffers, int packedLight) {
        // Spectators show only their head.
        model.setAllVisible(!player.isSpectator());
        // Outer skin parts ignore the player's customization toggles, which the game applies.
        model.head.visible = model.hat.visible = true;
        model.crouching = player.isCrouching();
        model.swimAmount = player.getSwimAmount(partialTick);
        super.render(player, entityYaw, partialTick, pose, buffers, packedLight);
    }
}
