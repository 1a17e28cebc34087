/*
 * Bakes four arm models once, at class load: left and right, each in classic and slim widths. The
 * RenderArmEvent handler picks the one that matches the rendered arm and the player's skin model.
 * It draws that model as a tinted, translucent shell, but only while the player is in the powered
 * BankaiSword stance.
 */
package net.telnolia.tenzzle.client;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.resources.PlayerSkin;
import net.minecraft.world.entity.HumanoidArm;
import net.telnolia.tenzzle.client.renderer.BankaiPlayerLayer;
import net.telnolia.tenzzle.event.BankaiCombat;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RenderArmEvent;

/** Renders the Bankai arm overlay in first person. */
@EventBusSubscriber(modid = "tenzzle", value = Dist.CLIENT)
public final class BankaiFirstPerson {
    private static final ModelPart RIGHT = arm(false, false), LEFT = arm(true, false);
    private static final ModelPart RIGHT_SLIM = arm(false, true), LEFT_SLIM = arm(true, true);

    /**
     * The box is 4 px wide for classic arms and 3 px for slim arms. Its x origin shifts so the box
     * lines up with the matching vanilla arm. Each arm pivots 5 px to its side, at 2 px height
     * (2.5 for slim). The 0.18 deformation inflates the box so it sits just outside the arm skin.
     */
    private static ModelPart arm(final boolean left, final boolean slim) {
        final MeshDefinition mesh = new MeshDefinition();
        mesh.getRoot().addOrReplaceChild("arm", CubeListBuilder.create().texOffs(0, 0).addBox(
                        left ? -1 : slim ? -2 : -3, -2, -2, slim ? 3 : 4, 12, 4, new CubeDeformation(0.18F)),
                PartPose.offset(left ? 5 : -5, slim ? 2.5F : 2, 0));
        return LayerDefinition.create(mesh, 16, 16).bakeRoot();
    }

    /**
     * Draws a translucent, full-bright arm tinted with the player's Bankai color while the powered
     * Bankai sword stance is active.
     */
    @SubscribeEvent
    public static void arm(final RenderArmEvent event) {
        final AbstractClientPlayer player = event.getPlayer();
        // Because || short-circuits, the skill instance is only read after the stance check
        // passes. An empty skill result at that point throws instead of skipping the render.
        if (player.isInvisible() || player.isSpectator() ||
                !BankaiCombat.stance(player, "BankaiSword") ||
                !BankaiCombat.skill(player).orElseThrow().getOrCreateTag()
                        .getBoolean("BankaiPowered")) {
            return;
        }
        final boolean slim = player.getSkin().model() == PlayerSkin.Model.SLIM;
        final ModelPart model = event.getArm() == HumanoidArm.LEFT ? slim ? LEFT_SLIM : LEFT :
                slim ? RIGHT_SLIM : RIGHT;
        // & binds tighter than |, so only the low 24 bits of the player's color are kept before
        // the fixed 0x88 alpha (about 53% opacity) is applied. For example, 0x12FF3456 becomes
        // 0x88FF3456. FULL_BRIGHT light makes the arm ignore world lighting.
        model.render(event.getPoseStack(), event.getMultiBufferSource().getBuffer(
                        RenderType.entityTranslucentEmissive(BankaiPlayerLayer.WHITE)),
                LightTexture.FULL_BRIGHT, OverlayTexture.NO_OVERLAY,
                0x88000000 | BankaiCombat.color(player.getUUID()) & 0xffffff);
    }
}
