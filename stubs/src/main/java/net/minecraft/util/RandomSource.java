// Stand-in for Minecraft 1.20.1 (not served by any registry): an entity's random numbers.
package net.minecraft.util;

import java.util.Random;

public class RandomSource {
    private final Random random = new Random();

    /** nextDouble */
    public double m_188500_() { return random.nextDouble(); }
    /** nextFloat */
    public float m_188501_() { return random.nextFloat(); }
    /** nextInt */
    public int m_188503_(int bound) { return random.nextInt(bound); }
}
