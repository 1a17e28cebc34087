/*
 * Registers six ring fragment items, each built with a different RingAspect, and adds them to the
 * vanilla Combat creative tab when that tab's contents are built.
 */
package net.telnolia.tenzzle.registry;

import java.util.List;

import net.minecraft.world.item.CreativeModeTabs;
import net.telnolia.tenzzle.item.RingAspect;
import net.telnolia.tenzzle.item.RingFragmentItem;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

@EventBusSubscriber(modid = "tenzzle")
public final class ModItems {
  public static final DeferredRegister.Items ITEMS = DeferredRegister.createItems("tenzzle");

  /**
   * The list order follows the numeric suffix from ARCANE to ASCEND, and creativeItems adds the
   * fragments to the tab in that same order.
   */
  public static final List<DeferredItem<RingFragmentItem>> RING_FRAGMENTS = List.of(
      ITEMS.register("fragment_of_ring_1", () -> new RingFragmentItem(RingAspect.ARCANE)),
      ITEMS.register("fragment_of_ring_2", () -> new RingFragmentItem(RingAspect.LIFE)),
      ITEMS.register("fragment_of_ring_3", () -> new RingFragmentItem(RingAspect.PROPHECY)),
      ITEMS.register("fragment_of_ring_4", () -> new RingFragmentItem(RingAspect.ELEMENTAL)),
      ITEMS.register("fragment_of_ring_5", () -> new RingFragmentItem(RingAspect.DEATH)),
      ITEMS.register("fragment_of_ring_6", () -> new RingFragmentItem(RingAspect.ASCEND)));

  @SubscribeEvent
  public static void creativeItems(BuildCreativeModeTabContentsEvent event) {
    // Other tabs get nothing from this handler.
    if (event.getTabKey() == CreativeModeTabs.COMBAT) {
      // get() resolves each deferred holder, so this only works after item registration has
      // finished, which is the case by the time tab contents are built.
      RING_FRAGMENTS.forEach(item -> event.accept(item.get()));
    }
  }
}
