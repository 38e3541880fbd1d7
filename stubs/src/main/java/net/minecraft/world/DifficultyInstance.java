// Stand-in for the game's local difficulty at a position (grows with the level's game time).
package net.minecraft.world;

public class DifficultyInstance {
    private final float effectiveDifficulty;

    public DifficultyInstance(float effectiveDifficulty) { this.effectiveDifficulty = effectiveDifficulty; }

    public float getEffectiveDifficulty() { return effectiveDifficulty; }

    public boolean isHarderThan(float f) { return effectiveDifficulty > f; }

    public float getSpecialMultiplier() { return Math.max(0f, Math.min(1f, (effectiveDifficulty - 2f) / 2f)); }
}
