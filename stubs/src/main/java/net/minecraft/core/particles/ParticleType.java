// Stand-in for the game's particle type (its id is the name it was created with).
package net.minecraft.core.particles;

import net.minecraft.resources.ResourceLocation;

public class ParticleType<T extends ParticleOptions> {
    private final ResourceLocation id;
    private final boolean overrideLimiter;

    public ParticleType(ResourceLocation id, boolean overrideLimiter) {
        this.id = id;
        this.overrideLimiter = overrideLimiter;
    }

    @Override
    public String toString() { return id.toString(); }
}
