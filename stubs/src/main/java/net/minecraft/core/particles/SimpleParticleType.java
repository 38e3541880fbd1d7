// Stand-in for the game's particle type that needs no options.
package net.minecraft.core.particles;

import net.minecraft.resources.ResourceLocation;

public class SimpleParticleType extends ParticleType<SimpleParticleType> implements ParticleOptions {
    public SimpleParticleType(ResourceLocation id, boolean overrideLimiter) { super(id, overrideLimiter); }

    @Override
    public SimpleParticleType getType() { return this; }
}
