package com.evveto.effect;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/**
 * Hecho con cariño: al empezar llena el hambre y la saturación, da absorción
 * y emite corazones mientras dura.
 */
public class HechoConCarinoEffect extends MobEffect {

    /** Duración de la absorción que regala la pócima. */
    private static final int ABSORPTION_DURATION_TICKS = 600;

    public HechoConCarinoEffect() {
        super(MobEffectCategory.BENEFICIAL, 0xE993B2);
    }

    @Override
    public void onEffectStarted(LivingEntity livingEntity, int amplifier) {
        // onEffectStarted runs once when the effect is applied, not every tick.
        super.onEffectStarted(livingEntity, amplifier);
        // Rellena la comida y la saturación al máximo.
        if (livingEntity instanceof Player player) {
            // 20 is the vanilla maximum for both food level and saturation.
            player.getFoodData().setFoodLevel(20);
            player.getFoodData().setSaturation(20);
        }
        // 600 ticks is 30 s of Absorption at amplifier 0, i.e. level I. It applies to any living
        // entity, not just players.
        livingEntity.addEffect(new MobEffectInstance(MobEffects.ABSORPTION, ABSORPTION_DURATION_TICKS, 0));
    }

    /** Se aplica cada tick; la frecuencia de las partículas se decide en applyEffectTick. */
    @Override
    public boolean shouldApplyEffectTickThisTick(int duration, int amplifier) {
        // Runs every tick; the random check in applyEffectTick thins the particles out.
        return true;
    }

    /** Corazones sobre la cabeza de vez en cuando. */
    @Override
    public boolean applyEffectTick(LivingEntity livingEntity, int amplifier) {
        Level level = livingEntity.level();
        // Particles are sent only from the server, which broadcasts them to clients.
        if (level.isClientSide()) return true;
        // Cada 4 ticks (~5 veces por segundo) en promedio: discreto.
        if (level.getRandom().nextInt(4) != 0) return true;
        ((ServerLevel) level).sendParticles(ParticleTypes.HEART,
            livingEntity.getX(), livingEntity.getY() + livingEntity.getBbHeight() + 0.3, livingEntity.getZ(),
            1, 0.3, 0.2, 0.3, 0.0);
        // Returning true keeps the effect active; false would remove it.
        return true;
    }
}
