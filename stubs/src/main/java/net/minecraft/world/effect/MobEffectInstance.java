// Stand-in for the game's applied effect: effect, duration (-1 = infinite), amplifier, display flags.
package net.minecraft.world.effect;

import net.minecraft.core.Holder;
import net.minecraft.world.entity.LivingEntity;

public class MobEffectInstance {
    public static final int INFINITE_DURATION = -1;
    private final Holder<MobEffect> effect;
    private int duration;
    private int amplifier;
    private final boolean ambient;
    private final boolean visible;
    private final boolean showIcon;

    public MobEffectInstance(Holder<MobEffect> effect, int duration, int amplifier) { this(effect, duration, amplifier, false, true); }

    public MobEffectInstance(Holder<MobEffect> effect, int duration, int amplifier, boolean ambient, boolean visible) {
        this(effect, duration, amplifier, ambient, visible, visible);
    }

    public MobEffectInstance(Holder<MobEffect> effect, int duration, int amplifier, boolean ambient, boolean visible, boolean showIcon) {
        this.effect = effect;
        this.duration = duration;
        this.amplifier = amplifier;
        this.ambient = ambient;
        this.visible = visible;
        this.showIcon = showIcon;
    }

    public MobEffectInstance(MobEffectInstance other) {
        this(other.effect, other.duration, other.amplifier, other.ambient, other.visible, other.showIcon);
    }

    public Holder<MobEffect> getEffect() { return effect; }

    public int getDuration() { return duration; }

    public int getAmplifier() { return amplifier; }

    public boolean isAmbient() { return ambient; }

    public boolean isVisible() { return visible; }

    public boolean showIcon() { return showIcon; }

    public boolean isInfiniteDuration() { return duration == INFINITE_DURATION; }

    public String getDescriptionId() { return effect.value().getDescriptionId(); }

    /** Merges a re-application: a higher amplifier or a longer duration wins. Returns true when changed. */
    public boolean update(MobEffectInstance other) {
        boolean changed = false;
        // Unlike the game, a weaker effect is not kept hidden to resume when a stronger one ends,
        // and the ambient, particle and icon flags are never merged.
        if (other.amplifier > amplifier) {
            amplifier = other.amplifier;
            duration = other.duration;
            changed = true;
        } else if (other.amplifier == amplifier && !isInfiniteDuration()
                && (other.isInfiniteDuration() || other.duration > duration)) {
            duration = other.duration;
            changed = true;
        }
        return changed;
    }

    /** One game tick: applies the effect's tick when it asks to, counts down. Returns whether time remains. */
    public boolean tick(LivingEntity entity) {
        if (duration == 0) return false;
        MobEffect e = effect.value();
        int clock = isInfiniteDuration() ? entity.tickCount : duration;
        if (e.shouldApplyEffectTickThisTick(clock, amplifier) && !e.applyEffectTick(entity, amplifier)) {
            return false;
        }
        if (!isInfiniteDuration()) duration--;
        return duration != 0;
    }

    /**
     * The game leaves out x 1 for amplifier 0, prints infinite instead of -1, and notes hidden
     * particles or icon.
     */
    @Override
    public String toString() { return getDescriptionId() + " x " + (amplifier + 1) + ", Duration: " + duration; }
}
