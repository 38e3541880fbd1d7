// Stand-in for the game's math helpers.
package net.minecraft.util;

public final class Mth {
    public static final float PI = (float) Math.PI;
    public static final float DEG_TO_RAD = PI / 180f;
    public static final float RAD_TO_DEG = 180f / PI;

    private Mth() {
    }

    public static float sin(float a) { return (float) Math.sin(a); }
    public static float cos(float a) { return (float) Math.cos(a); }
    public static float sqrt(float a) { return (float) Math.sqrt(a); }
    public static int floor(double v) { return (int) Math.floor(v); }
    public static int floor(float v) { return (int) Math.floor(v); }
    public static long lfloor(double v) { return (long) Math.floor(v); }
    public static int ceil(double v) { return (int) Math.ceil(v); }
    public static int clamp(int v, int min, int max) { return Math.min(Math.max(v, min), max); }
    public static long clamp(long v, long min, long max) { return Math.min(Math.max(v, min), max); }
    public static float clamp(float v, float min, float max) { return v < min ? min : Math.min(v, max); }
    public static double clamp(double v, double min, double max) { return v < min ? min : Math.min(v, max); }
    public static float abs(float v) { return Math.abs(v); }
    public static int abs(int v) { return Math.abs(v); }
    public static float lerp(float t, float a, float b) { return a + t * (b - a); }
    public static double lerp(double t, double a, double b) { return a + t * (b - a); }
    public static float rotLerp(float t, float a, float b) { return a + t * wrapDegrees(b - a); }
    public static float wrapDegrees(float d) { float r = d % 360f; if (r >= 180f) r -= 360f; if (r < -180f) r += 360f; return r; }
    public static double wrapDegrees(double d) { double r = d % 360.0; if (r >= 180.0) r -= 360.0; if (r < -180.0) r += 360.0; return r; }
    public static float square(float v) { return v * v; }
    public static double square(double v) { return v * v; }
    public static int hsvToRgb(float h, float s, float v) { return java.awt.Color.HSBtoRGB(h, s, v) & 0xFFFFFF; }
    public static double atan2(double y, double x) { return Math.atan2(y, x); }
    public static float approach(float from, float to, float step) { return from < to ? Math.min(from + step, to) : Math.max(from - step, to); }
}
