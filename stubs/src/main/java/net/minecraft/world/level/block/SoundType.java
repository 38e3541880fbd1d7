// Stand-in for the game's block sound set.
package net.minecraft.world.level.block;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;

public class SoundType {
    public static final SoundType STONE = new SoundType(1f, 1f, SoundEvents.STONE_BREAK, SoundEvents.STONE_BREAK);
    public static final SoundType WOOD = new SoundType(1f, 1f, SoundEvents.WOOD_BREAK, SoundEvents.WOOD_PLACE);
    public static final SoundType METAL = new SoundType(1f, 1.5f, SoundEvents.STONE_BREAK, SoundEvents.STONE_BREAK);
    public static final SoundType AMETHYST = new SoundType(1f, 1f, SoundEvents.AMETHYST_BLOCK_CHIME, SoundEvents.AMETHYST_BLOCK_CHIME);

    public final float volume;
    public final float pitch;
    /**
     * Only break and place sounds are kept, with no getters; the game's set also has step, hit and
     * fall sounds.
     */
    private final SoundEvent breakSound;
    private final SoundEvent placeSound;

    public SoundType(float volume, float pitch, SoundEvent breakSound, SoundEvent placeSound) {
        this.volume = volume;
        this.pitch = pitch;
        this.breakSound = breakSound;
        this.placeSound = placeSound;
    }

}
