// Stand-in for Minecraft 1.20.1 (not served by any registry): math helpers.
package net.minecraft.util;

public final class Mth {
    private Mth() {}

    /** atan2 */
    public static double m_14136_(double y, double x) { return Math.atan2(y, x); }
    /** sin */
    public static float m_14031_(float a) { return (float) Math.sin(a); }
    /** cos */
    public static float m_14089_(float a) { return (float) Math.cos(a); }
    /** floor */
    public static int m_14107_(double v) { return (int) Math.floor(v); }
    /** lerp */
    public static float m_14189_(float t, float a, float b) { return a + t * (b - a); }
}
