/*
 * Keeps mobs out of the trial dimension and builds a Zen portal when a player uses flint and steel
 * or a fire charge on a catalyst block framed by gold. ignite filters by item, player and
 * dimension, then asks ZenPortalRitual for the gold positions on each horizontal axis. Once a full
 * frame is found the click is consumed. The server then checks build rights, spawns the portal,
 * removes the frame and catalyst, and uses up the item.
 */
package net.telnolia.tenzzle.event;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.telnolia.tenzzle.entity.ZenPortal;
import net.telnolia.tenzzle.entity.ZenPortalRitual;
import net.telnolia.tenzzle.registry.ModEntities;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

@EventBusSubscriber(modid = "tenzzle")
public final class MidasEvents {
    @SubscribeEvent
    public static void preventMobs(EntityJoinLevelEvent event) {
        // Every entity that is a Mob is refused in the trial dimension. Players are not Mobs and
        // still enter.
        if (event.getLevel().dimension().equals(ZenPortal.TRIAL) && event.getEntity() instanceof Mob) event.setCanceled(true);
    }

    @SubscribeEvent
    public static void ignite(PlayerInteractEvent.RightClickBlock event) {
        if (!event.getItemStack().is(Items.FLINT_AND_STEEL) && !event.getItemStack().is(Items.FIRE_CHARGE)) return;
        if (event.getEntity().isSpectator() || !event.getEntity().mayBuild()) return;
        // No portal can be lit from inside the trial dimension itself.
        if (event.getLevel().dimension().equals(ZenPortal.TRIAL)) return;

        BlockPos ore = event.getPos();
        if (!event.getLevel().getBlockState(ore).is(TagKey.create(Registries.BLOCK,
                ResourceLocation.fromNamespaceAndPath("tenzzle", "zen_portal_catalysts")))) return;

        List<BlockPos> ritual = null;
        Direction matchedAxis = null;
        // EAST is tried first, so when both axes match, the EAST layout wins.
        for (Direction axis : List.of(Direction.EAST, Direction.SOUTH)) {
            List<BlockPos> blocks = ZenPortalRitual.goldBlocks(ore, axis);
            if (blocks.stream().allMatch(position -> event.getLevel().getBlockState(position).is(Blocks.GOLD_BLOCK))) {
                ritual = blocks;
                matchedAxis = axis;
                break;
            }
        }
        if (ritual == null) return;

        // Once the ritual matches, the click is consumed on both sides, even if the server rejects it below.
        event.setCanceled(true);
        event.setCancellationResult(InteractionResult.sidedSuccess(event.getLevel().isClientSide));
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        // A single protected position, the catalyst or any gold block, stops the build with the
        // world and the item unchanged.
        if (!level.mayInteract(event.getEntity(), ore)
                || ritual.stream().anyMatch(position -> !level.mayInteract(event.getEntity(), position))) return;

        ZenPortal portal = ModEntities.ZEN_PORTAL.get().create(level);
        if (portal == null) return;
        // The portal stands five blocks under the catalyst, centred on the block. It faces yaw 0
        // for an EAST frame and 90 for a SOUTH frame.
        BlockPos base = ore.below(5);
        portal.moveTo(base.getX() + 0.5, base.getY(), base.getZ() + 0.5,
                matchedAxis == Direction.EAST ? 0.0F : 90.0F, 0.0F);
        // Blocks are removed only after the portal has joined the level, so a failed spawn keeps
        // the frame.
        if (!level.addFreshEntity(portal)) return;

        portal.startActivationEffect();
        // The catalyst is appended so it is removed with the gold blocks. This relies on
        // goldBlocks returning a modifiable list.
        ritual.add(ore);
        for (BlockPos position : ritual) level.removeBlock(position, false);

        // Creative players keep the item. Otherwise a fire charge loses one from the stack and
        // flint and steel takes one point of wear.
        if (!event.getEntity().getAbilities().instabuild) {
            if (event.getItemStack().is(Items.FIRE_CHARGE)) {
                event.getItemStack().shrink(1);
            } else {
                event.getItemStack().hurtAndBreak(1, event.getEntity(), LivingEntity.getSlotForHand(event.getHand()));
            }
        }
        level.playSound(null, base, SoundEvents.PORTAL_TRIGGER, SoundSource.BLOCKS, 1.0F, 0.7F);
    }
}
