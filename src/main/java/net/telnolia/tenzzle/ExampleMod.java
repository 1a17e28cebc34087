package net.telnolia.tenzzle;

import io.github.manasmods.manascore.config.ConfigRegistry;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.telnolia.tenzzle.config.SpawnRangeConfig;
import net.telnolia.tenzzle.config.skill.ZenConfig;
import net.telnolia.tenzzle.event.BankaiCombat;
import net.telnolia.tenzzle.event.CatchTheRainbowPassives;
import net.telnolia.tenzzle.event.LifeFragmentResurrection;
import net.telnolia.tenzzle.event.RingSpells;
import net.telnolia.tenzzle.event.ZenDamageProtection;
import net.telnolia.tenzzle.network.BajudjaPulsePayload;
import net.telnolia.tenzzle.network.ZenMovementPayload;
import net.telnolia.tenzzle.registry.ModBlocks;
import net.telnolia.tenzzle.registry.ModDataComponents;
import net.telnolia.tenzzle.registry.ModEntities;
import net.telnolia.tenzzle.registry.ModItems;
import net.telnolia.tenzzle.registry.skill.TemplateUniqueSkills;
import net.telnolia.tenzzle.sound.ModSounds;

// The common entry point; the @EventBusSubscriber classes are registered by the loader.
@Mod(ExampleMod.MODID)
public class ExampleMod
{
    /**
     * The same namespace is also written out literally in the model layers, the renderers and the
     * skill register, so changing it here means changing it there too.
     */
    public static final String MODID = "tenzzle";

    public ExampleMod(IEventBus modEventBus, ModContainer modContainer)
    {
        // Zen.CONFIG reads this config in a static initializer, so it is registered before any Zen is made.
        ConfigRegistry.registerConfig(new ZenConfig());

        // Each deferred register joins the mod bus while the mod is being built, before the bus
        // fires its registration events.
        ModItems.ITEMS.register(modEventBus);
        ModBlocks.BLOCKS.register(modEventBus);
        ModEntities.ENTITY_TYPES.register(modEventBus);
        ModDataComponents.TYPES.register(modEventBus);
        TemplateUniqueSkills.register(modEventBus);
        ModSounds.register(modEventBus);

        // Payload types can only be registered inside the bus event these methods take, so they
        // are added as listeners and not called here.
        modEventBus.addListener(BajudjaPulsePayload::register);
        modEventBus.addListener(ZenMovementPayload::register);

        // A COMMON config is one file that both client and server read.
        modContainer.registerConfig(ModConfig.Type.COMMON, SpawnRangeConfig.SPEC);

        // The shields come before the revival, so a blocked hit never spends a Life revival.
        RingSpells.registerSpiritualProtection();
        ZenDamageProtection.registerSpiritualProtection();
        CatchTheRainbowPassives.registerSpiritualProtection();
        BankaiCombat.registerSpiritualProtection();
        LifeFragmentResurrection.registerSpiritualProtection();
    }
}
