/*
 * Matches the four slot constants to clip names and loop flags by array index, so the arrays'
 * order must follow RISE to PUNCH. Indexes outside the arrays fall back to the Run clip and to no
 * looping.
 */
package com.solnoro.pirateclark.entity;

/** Animation slot ids with their clip names and loop flags. */
public final class ClarkAnimations {
    private ClarkAnimations() {}

    public static final int RISE = 0;
    public static final int RUN = 1;
    public static final int CRAWL = 2;
    public static final int PUNCH = 3;

    public static final String[] CLIP = {"Rise", "Run", "Crawl", "Punch"};
    public static final boolean[] LOOP = {false, true, true, false};

    public static String clip(int index) {
        return index >= 0 && index < CLIP.length ? CLIP[index] : CLIP[RUN];
    }

    public static boolean loop(int index) {
        return index >= 0 && index < LOOP.length && LOOP[index];
    }
}
