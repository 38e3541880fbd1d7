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
    public static final SimpleParticleType FLAME = new SimpleParticleType(id("flame"), false);
    public static final SimpleParticleType SMOKE = new SimpleParticleType(id("smoke"), false);
    public static final SimpleParticleType LARGE_SMOKE = new SimpleParticleType(id("large_smoke"), false);
    public static final SimpleParticleType END_ROD = new SimpleParticleType(id("end_rod"), false);
    public static final SimpleParticleType ENCHANT = new SimpleParticleType(id("enchant"), false);
    public static final SimpleParticleType HAPPY_VILLAGER = new SimpleParticleType(id("happy_villager"), false);
    public static final SimpleParticleType ANGRY_VILLAGER = new SimpleParticleType(id("angry_villager"), false);
    public static final SimpleParticleType PORTAL = new SimpleParticleType(id("portal"), false);
    public static final SimpleParticleType TOTEM_OF_UNDYING = new SimpleParticleType(id("totem_of_undying"), false);
    public static final SimpleParticleType SWEEP_ATTACK = new SimpleParticleType(id("sweep_attack"), false);
    public static final SimpleParticleType ENTITY_EFFECT = new SimpleParticleType(id("entity_effect"), false);
    public static final ParticleType<DustParticleOptions> DUST = new ParticleType<>(id("dust"), false);
    public static final ParticleType<ItemParticleOption> ITEM = new ParticleType<>(id("item"), false);

    private ParticleTypes() {
    }

    private static ResourceLocation id(String path) { return ResourceLocation.withDefaultNamespace(path); }
}
