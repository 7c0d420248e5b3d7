// Stand-in for Minecraft 1.20.1 (not served by any registry): a particle type without options.
package net.minecraft.core.particles;

public class SimpleParticleType {
    private final String name;

    public SimpleParticleType(String name) { this.name = name; }

    @Override public String toString() { return name; }
}
