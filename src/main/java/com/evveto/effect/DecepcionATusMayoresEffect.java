package com.evveto.effect;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;

/**
 * Decepción a tus mayores: efecto perjudicial sin lógica propia.
 */
public class DecepcionATusMayoresEffect extends MobEffect {

    /**
     * Harmful effect with no tick logic; only its category and color are set.
     */
    public DecepcionATusMayoresEffect() {
        super(MobEffectCategory.HARMFUL, 0x4A3B2A);
    }
}
