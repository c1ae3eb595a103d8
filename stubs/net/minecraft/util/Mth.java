// Stand-in for Minecraft's Mth: the maths helpers the mod calls.
package net.minecraft.util;

public final class Mth {
    private Mth() {
    }

    public static double m_14139_(double delta, double start, double end) {
        return start + delta * (end - start);
    }

    public static float m_14189_(float delta, float start, float end) {
        return start + delta * (end - start);
    }

    public static float m_14031_(float radians) {
        // Exact sine; Minecraft reads a lookup table.
        return (float) Math.sin(radians);
    }
}
