// Stand-in for Minecraft's Blocks: the vanilla blocks the mod and the console use, registered on class init.
package net.minecraft.world.level.block;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

public final class Blocks {
    public static final Block AIR = register("air", new Block(Properties.of().air()));
    public static final Block STONE = register("stone", new Block(Properties.of()));
    public static final Block DIRT = register("dirt", new Block(Properties.of()));
    public static final Block GRASS_BLOCK = register("grass_block", new Block(Properties.of()));
    public static final Block BEDROCK = register("bedrock", new Block(Properties.of()));
    public static final Block COBBLESTONE = register("cobblestone", new Block(Properties.of()));
    public static final Block OBSIDIAN = register("obsidian", new Block(Properties.of()));
    public static final Block GOLD_BLOCK = register("gold_block", new Block(Properties.of()));
    public static final Block GOLD_ORE = register("gold_ore", new Block(Properties.of()));
    public static final Block DEEPSLATE_GOLD_ORE = register("deepslate_gold_ore", new Block(Properties.of()));
    public static final Block NETHER_GOLD_ORE = register("nether_gold_ore", new Block(Properties.of()));
    public static final Block QUARTZ_BLOCK = register("quartz_block", new Block(Properties.of()));
    public static final Block OAK_PLANKS = register("oak_planks", new Block(Properties.of()));
    public static final Block MAGMA_BLOCK = register("magma_block", new Block(Properties.of().lightLevel(3)));
    public static final Block CACTUS = register("cactus", new Block(Properties.of()));
    /**
     * With no LEVEL property, every water state is a source here, unlike Minecraft's water block
     * with level 0 to 15.
     */
    public static final Block WATER = register("water", new Block(Properties.of().noCollission()));
    // Level 0 is a source, 1 to 15 flowing lava.
    public static final Block LAVA = register("lava", new Block(Properties.of().noCollission().lightLevel(15)) {
        @Override
        protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) { builder.add(BlockStateProperties.LEVEL); }
    });
    public static final Block POWDER_SNOW = register("powder_snow", new Block(Properties.of().noCollission()));
    public static final Block SWEET_BERRY_BUSH = register("sweet_berry_bush", new Block(Properties.of().noCollission()));
    public static final Block FIRE = register("fire", new Block(Properties.of().noCollission().lightLevel(15)));
    public static final Block SOUL_FIRE = register("soul_fire", new Block(Properties.of().noCollission().lightLevel(10)));
    public static final Block TORCH = register("torch", new Block(Properties.of().noCollission().lightLevel(14)));
    public static final Block SOUL_TORCH = register("soul_torch", new Block(Properties.of().noCollission().lightLevel(10)));
    public static final Block LANTERN = register("lantern", new Block(Properties.of().lightLevel(15)));
    public static final Block SOUL_LANTERN = register("soul_lantern", new Block(Properties.of().lightLevel(10)));
    /**
     * Only LIT is declared; Minecraft's campfire also has facing, signal_fire and waterlogged
     * properties.
     */
    public static final Block CAMPFIRE = register("campfire", litBlock(Properties.of().height(7 / 16.0).lightLevel(15), true));
    public static final Block SOUL_CAMPFIRE = register("soul_campfire", litBlock(Properties.of().height(7 / 16.0).lightLevel(10), true));
    /**
     * Minecraft's furnace also has a facing property.
     */
    public static final Block FURNACE = register("furnace", litBlock(Properties.of(), false));
    public static final Block LIGHT = register("light", new LightBlock(Properties.of().noCollission().lightLevel(15)));
    /**
     * This chest has no facing, type or waterlogged properties, unlike Minecraft's.
     */
    public static final Block CHEST = register("chest", new ChestBlock(Properties.of()));

    private Blocks() {}

    private static Block litBlock(Properties properties, boolean lit) {
        return new Block(properties) {
            { registerDefaultState(defaultBlockState().setValue(BlockStateProperties.LIT, lit)); }

            @Override
            protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) { builder.add(BlockStateProperties.LIT); }
        };
    }

    private static Block register(String name, Block block) {
        return Registry.register(BuiltInRegistries.BLOCK, ResourceLocation.withDefaultNamespace(name), block);
    }
}
