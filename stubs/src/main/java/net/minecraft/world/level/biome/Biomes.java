// Stand-in for the game's biome keys.
package net.minecraft.world.level.biome;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/**
 * Only four of the game's biome keys exist here.
 */
public final class Biomes {
    public static final ResourceKey<Registry<Biome>> REGISTRY = ResourceKey.createRegistryKey(ResourceLocation.withDefaultNamespace("worldgen/biome"));
    public static final ResourceKey<Biome> PLAINS = key("plains");
    public static final ResourceKey<Biome> DEEP_DARK = key("deep_dark");
    public static final ResourceKey<Biome> NETHER_WASTES = key("nether_wastes");
    public static final ResourceKey<Biome> THE_END = key("the_end");

    private Biomes() {
    }

    private static ResourceKey<Biome> key(String path) { return ResourceKey.create(REGISTRY, ResourceLocation.withDefaultNamespace(path)); }
}
