// Stand-in for Minecraft 1.20.1 (not served by any registry): a kind of damage.
package net.minecraft.world.damagesource;

public class DamageType {
    private final String name;
    /** In the bypasses_armor tag. */
    public final boolean bypassesArmor;

    public DamageType(String name, boolean bypassesArmor) { this.name = name; this.bypassesArmor = bypassesArmor; }

    @Override public String toString() { return name; }
}
