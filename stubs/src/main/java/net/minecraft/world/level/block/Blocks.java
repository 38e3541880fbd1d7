// Stand-in for the game's vanilla blocks, registered under their minecraft: ids.
package net.minecraft.world.level.block;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;
import net.minecraft.world.level.block.state.properties.BlockSetType;

/**
 * Only a handful of vanilla blocks exist here.
 */
public final class Blocks {
    public static final Block AIR = register("air", new Block(Properties.of().air().noCollission().replaceable()));
    public static final Block STONE = register("stone", new Block(Properties.of().strength(1.5f, 6f).requiresCorrectToolForDrops()));
    /**
     * Grass, sand, logs, leaves and fences are plain Block here, unlike the game, so sand never
     * falls and logs have no axis.
     */
    public static final Block GRASS_BLOCK = register("grass_block", new Block(Properties.of().strength(0.6f)));
    public static final Block DIRT = register("dirt", new Block(Properties.of().strength(0.5f)));
    public static final Block COBBLESTONE = register("cobblestone", new Block(Properties.of().strength(2f, 6f).requiresCorrectToolForDrops()));
    public static final Block BEDROCK = register("bedrock", new Block(Properties.of().strength(-1f, 3600000f)));
    public static final Block SAND = register("sand", new Block(Properties.of().strength(0.5f)));
    public static final Block OBSIDIAN = register("obsidian", new Block(Properties.of().strength(50f, 1200f).requiresCorrectToolForDrops()));
    public static final Block OAK_PLANKS = register("oak_planks", new Block(Properties.of().strength(2f, 3f).sound(SoundType.WOOD)));
    public static final Block OAK_LOG = register("oak_log", new Block(Properties.of().strength(2f).sound(SoundType.WOOD)));
    public static final Block OAK_LEAVES = register("oak_leaves", new Block(Properties.of().strength(0.2f).noOcclusion()));
    public static final Block OAK_FENCE = register("oak_fence", new Block(Properties.of().strength(2f, 3f).sound(SoundType.WOOD).noOcclusion()));
    public static final Block OAK_DOOR = register("oak_door", new DoorBlock(BlockSetType.OAK, Properties.of().strength(3f).sound(SoundType.WOOD).noOcclusion()));
    public static final Block IRON_DOOR = register("iron_door", new DoorBlock(BlockSetType.IRON, Properties.of().strength(5f).sound(SoundType.METAL).noOcclusion().requiresCorrectToolForDrops()));
    public static final Block CHEST = register("chest", new ChestBlock(Properties.of().strength(2.5f).sound(SoundType.WOOD), () -> BlockEntityType.CHEST));
    /**
     * A plain ChestBlock here; the game's trapped chest gives a redstone signal when opened.
     */
    public static final Block TRAPPED_CHEST = register("trapped_chest", new ChestBlock(Properties.of().strength(2.5f).sound(SoundType.WOOD), () -> BlockEntityType.TRAPPED_CHEST));
    public static final Block PLAYER_HEAD = register("player_head", new PlayerHeadBlock(Properties.of().strength(1f)));

    private Blocks() {
    }

    private static Block register(String path, Block block) { return Registry.register(BuiltInRegistries.BLOCK, path, block); }
}
