// Stand-in for Minecraft 1.20.1 (not served by any registry): the damage types in use (here plain
// DamageType objects, not registry keys).
package net.minecraft.world.damagesource;

public final class DamageTypes {
    private DamageTypes() {}

    /** FELL_OUT_OF_WORLD: through armour, and it hurts creative players too */
    public static final DamageType f_268724_ = new DamageType("fell_out_of_world", true);
    public static final DamageType MOB_ATTACK = new DamageType("mob_attack", false);
    public static final DamageType PLAYER_ATTACK = new DamageType("player_attack", false);
    public static final DamageType FALL = new DamageType("fall", true);
}
