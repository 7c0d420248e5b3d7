// Stand-in for Minecraft 1.20.1 (not served by any registry): the particle types the mod sends.
package net.minecraft.core.particles;

public final class ParticleTypes {
    private ParticleTypes() {}

    /** LARGE_SMOKE */
    public static final SimpleParticleType f_123755_ = new SimpleParticleType("large_smoke");
    /** CRIT */
    public static final SimpleParticleType f_123797_ = new SimpleParticleType("crit");
}
