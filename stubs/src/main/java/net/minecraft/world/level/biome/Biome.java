// Stand-in for the game's biome (only its id is known here).
package net.minecraft.world.level.biome;

import net.minecraft.resources.ResourceKey;

public class Biome {
    private final ResourceKey<Biome> key;

    public Biome(ResourceKey<Biome> key) { this.key = key; }

    @Override
    public String toString() { return "Biome[" + key.location() + "]"; }
}
