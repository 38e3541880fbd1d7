// Stand-in for the game's vanilla effects, registered under minecraft: ids; the ones with game effects act on the entity.
package net.minecraft.world.effect;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

/**
 * Registers only some of the vanilla effects, while the game also has others such as haste, jump
 * boost and night vision.
 */
public final class MobEffects {
    public static final Holder<MobEffect> MOVEMENT_SPEED = register("speed", new MobEffect(MobEffectCategory.BENEFICIAL, 0x33EBFF)
            .addAttributeModifier(Attributes.MOVEMENT_SPEED, id("effect.speed"), 0.2, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL));
    public static final Holder<MobEffect> MOVEMENT_SLOWDOWN = register("slowness", new MobEffect(MobEffectCategory.HARMFUL, 0x8BAFE0)
            .addAttributeModifier(Attributes.MOVEMENT_SPEED, id("effect.slowness"), -0.15, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL));
    public static final Holder<MobEffect> REGENERATION = register("regeneration", new TickingEffect(MobEffectCategory.BENEFICIAL, 0xCD5CAB, 50) {
        @Override
        public boolean applyEffectTick(LivingEntity entity, int amplifier) {
            if (entity.getHealth() < entity.getMaxHealth()) entity.heal(1.0F);
            return true;
        }
    });
    public static final Holder<MobEffect> DAMAGE_RESISTANCE = register("resistance", new MobEffect(MobEffectCategory.BENEFICIAL, 0x9146F0));
    public static final Holder<MobEffect> INVISIBILITY = register("invisibility", new MobEffect(MobEffectCategory.BENEFICIAL, 0xF6F6F6));
    public static final Holder<MobEffect> POISON = register("poison", new TickingEffect(MobEffectCategory.HARMFUL, 0x87A363, 25) {
        @Override
        public boolean applyEffectTick(LivingEntity entity, int amplifier) {
            if (entity.getHealth() > 1.0F) entity.hurt(entity.damageSources().magic(), 1.0F);
            return true;
        }
    });
    public static final Holder<MobEffect> WITHER = register("wither", new TickingEffect(MobEffectCategory.HARMFUL, 0x736156, 40) {
        @Override
        public boolean applyEffectTick(LivingEntity entity, int amplifier) {
            entity.hurt(entity.damageSources().wither(), 1.0F);
            return true;
        }
    });
    /**
     * This effect never ends on its own here, while the game's absorption effect ends once the
     * server-side absorption amount drops to 0.
     */
    public static final Holder<MobEffect> ABSORPTION = register("absorption", new MobEffect(MobEffectCategory.BENEFICIAL, 0x2552A5) {
        @Override
        public void onEffectStarted(LivingEntity entity, int amplifier) {
            entity.setAbsorptionAmount(Math.max(entity.getAbsorptionAmount(), 4.0F * (amplifier + 1)));
        }
    }.addAttributeModifier(Attributes.MAX_ABSORPTION, id("effect.absorption"), 4.0, AttributeModifier.Operation.ADD_VALUE));
    public static final Holder<MobEffect> GLOWING = register("glowing", new MobEffect(MobEffectCategory.NEUTRAL, 0x94A061));
    /**
     * No attribute modifier here, while in the game luck adds 1 to the luck attribute per level.
     */
    public static final Holder<MobEffect> LUCK = register("luck", new MobEffect(MobEffectCategory.BENEFICIAL, 0x59C106));
    public static final Holder<MobEffect> DARKNESS = register("darkness", new MobEffect(MobEffectCategory.HARMFUL, 0x292721));

    /** An effect that acts every (interval >> amplifier) ticks. */
    private static class TickingEffect extends MobEffect {
        private final int interval;

        TickingEffect(MobEffectCategory category, int color, int interval) {
            super(category, color);
            this.interval = interval;
        }

        @Override
        public boolean shouldApplyEffectTickThisTick(int duration, int amplifier) {
            int every = interval >> amplifier;
            return every <= 0 || duration % every == 0;
        }
    }

    private static ResourceLocation id(String path) { return ResourceLocation.withDefaultNamespace(path); }

    private static Holder<MobEffect> register(String name, MobEffect effect) {
        return BuiltInRegistries.MOB_EFFECT.wrapAsHolder(Registry.register(BuiltInRegistries.MOB_EFFECT, name, effect));
    }

    private MobEffects() {
    }
}
