// Stand-in for the game's sound event (an id and its hearing range).
package net.minecraft.sounds;

import java.util.Optional;
import net.minecraft.resources.ResourceLocation;

public class SoundEvent {
    private final ResourceLocation location;
    private final Optional<Float> fixedRange;

    private SoundEvent(ResourceLocation location, Optional<Float> fixedRange) {
        this.location = location;
        this.fixedRange = fixedRange;
    }

    public static SoundEvent createVariableRangeEvent(ResourceLocation location) { return new SoundEvent(location, Optional.empty()); }

    public static SoundEvent createFixedRangeEvent(ResourceLocation location, float range) { return new SoundEvent(location, Optional.of(range)); }

    public ResourceLocation getLocation() { return location; }

    /** Hearing range: the fixed one, else 16 blocks per unit of volume above 1. */
    public float getRange(float volume) { return fixedRange.orElse(volume > 1f ? 16f * volume : 16f); }

    @Override
    public String toString() { return "SoundEvent[" + location + "]"; }
}
