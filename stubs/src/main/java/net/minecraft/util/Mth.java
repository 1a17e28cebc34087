// Stand-in for Minecraft's Mth: the maths helpers the mod uses (plain java.lang.Math underneath).
package net.minecraft.util;

public final class Mth {
    public static final float PI = (float) Math.PI;
    public static final float TWO_PI = (float) (Math.PI * 2);
    public static final float DEG_TO_RAD = 0.017453292F;

    private Mth() {}

    /**
     * Uses exact Math.sin and Math.cos; Minecraft's Mth reads a lookup table, so its results can
     * differ slightly.
     */
    public static float sin(float value) { return (float) Math.sin(value); }
    public static float cos(float value) { return (float) Math.cos(value); }
    public static int floor(double value) { return (int) Math.floor(value); }
    public static int ceil(double value) { return (int) Math.ceil(value); }
    /**
     * Uses exact Math.atan2, where Minecraft's is a table-based approximation.
     */
    public static double atan2(double y, double x) { return Math.atan2(y, x); }

    public static int clamp(int value, int min, int max) { return Math.min(Math.max(value, min), max); }
    public static long clamp(long value, long min, long max) { return Math.min(Math.max(value, min), max); }
    public static float clamp(float value, float min, float max) { return value < min ? min : Math.min(value, max); }
    public static double clamp(double value, double min, double max) { return value < min ? min : Math.min(value, max); }

    public static float lerp(float delta, float start, float end) { return start + delta * (end - start); }
    public static double lerp(double delta, double start, double end) { return start + delta * (end - start); }

    public static int wrapDegrees(int angle) {
        int a = angle % 360;
        if (a >= 180) a -= 360;
        if (a < -180) a += 360;
        return a;
    }

    public static float wrapDegrees(float angle) {
        float a = angle % 360F;
        if (a >= 180F) a -= 360F;
        if (a < -180F) a += 360F;
        return a;
    }

    public static double wrapDegrees(double angle) {
        double a = angle % 360D;
        if (a >= 180D) a -= 360D;
        if (a < -180D) a += 360D;
        return a;
    }

    public static float rotLerp(float delta, float start, float end) { return start + delta * wrapDegrees(end - start); }

    public static int hsvToRgb(float hue, float saturation, float value) {
        int sector = (int) (hue * 6F) % 6;
        float f = hue * 6F - sector;
        float p = value * (1F - saturation), q = value * (1F - f * saturation), t = value * (1F - (1F - f) * saturation);
        float r, g, b;
        switch (sector) {
            case 0 -> { r = value; g = t; b = p; }
            case 1 -> { r = q; g = value; b = p; }
            case 2 -> { r = p; g = value; b = t; }
            case 3 -> { r = p; g = q; b = value; }
            case 4 -> { r = t; g = p; b = value; }
            // Also catches negative sectors (hue -0.5 gives (int) -3 % 6 = -3), for which
            // Minecraft throws.
            default -> { r = value; g = p; b = q; }
        }
        return clamp((int) (r * 255F), 0, 255) << 16 | clamp((int) (g * 255F), 0, 255) << 8 | clamp((int) (b * 255F), 0, 255);
    }
}
