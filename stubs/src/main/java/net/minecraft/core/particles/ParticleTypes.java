// Stand-in for the game's vanilla particle types.
package net.minecraft.core.particles;

import net.minecraft.resources.ResourceLocation;

public final class ParticleTypes {
    public static final SimpleParticleType CLOUD = new SimpleParticleType(id("cloud"), false);
    public static final SimpleParticleType CRIT = new SimpleParticleType(id("crit"), false);
    public static final SimpleParticleType DAMAGE_INDICATOR = new SimpleParticleType(id("damage_indicator"), false);
    public static final SimpleParticleType EXPLOSION = new SimpleParticleType(id("explosion"), false);
    public static final SimpleParticleType EXPLOSION_EMITTER = new SimpleParticleType(id("explosion_emitter"), false);
    public static final SimpleParticleType FIREWORK = new SimpleParticleType(id("firework"), false);
    public static final SimpleParticleType HEART = new SimpleParticleType(id("heart"), false);
    public static final SimpleParticleType POOF = new SimpleParticleType(id("poof"), false);
    public static final SimpleParticleType SOUL_FIRE_FLAME = new SimpleParticleType(id("soul_fire_flame"), false);
    public static final SimpleParticleType TOTEM_OF_UNDYING = new SimpleParticleType(id("totem_of_undying"), false);
    /**
     * In the game this type takes a colour option rather than being a plain SimpleParticleType;
     * this stub lets it be sent without a colour.
     */
    public static final SimpleParticleType ENTITY_EFFECT = new SimpleParticleType(id("entity_effect"), false);
    public static final ParticleType<DustParticleOptions> DUST = new ParticleType<>(id("dust"), false);
    public static final ParticleType<ItemParticleOption> ITEM = new ParticleType<>(id("item"), false);

    private ParticleTypes() {
    }

    private static ResourceLocation id(String path) { return ResourceLocation.withDefaultNamespace(path); }
}
