// Stand-in for Minecraft 1.20.1 (not served by any registry): a chunk's column position.
package net.minecraft.world.level;

public class ChunkPos {
    /** x */
    public final int f_45578_;
    /** z */
    public final int f_45579_;

    public ChunkPos(int x, int z) { f_45578_ = x; f_45579_ = z; }

    /** toLong */
    public long m_45588_() { return (long) f_45578_ & 0xFFFFFFFFL | ((long) f_45579_ & 0xFFFFFFFFL) << 32; }

    @Override public String toString() { return "[" + f_45578_ + ", " + f_45579_ + "]"; }
}
