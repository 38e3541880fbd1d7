// Stand-in for the game's math helpers.
package net.minecraft.util;

public final class Mth {
    public static final float PI = (float) Math.PI;

    private Mth() {
    }

    /**
     * Exact Math.sin here, while the game reads a lookup table.
     */
    public static float sin(float a) { return (float) Math.sin(a); }
    public static int floor(double v) { return (int) Math.floor(v); }
    public static float clamp(float v, float min, float max) { return v < min ? min : Math.min(v, max); }
    public static double clamp(double v, double min, double max) { return v < min ? min : Math.min(v, max); }
}
