// Stand-in for Minecraft 1.20.1 (not served by any registry): the kinds of top-surface maps.
package net.minecraft.world.level.levelgen;

public class Heightmap {
    /** MOTION_BLOCKING: the first block from the top with collision; _NO_LEAVES skips leaves too. */
    public enum Types { MOTION_BLOCKING, MOTION_BLOCKING_NO_LEAVES }
}
