// Stand-in for Minecraft 1.20.1 (not served by any registry): the effects the mod gives.
package net.minecraft.world.effect;

public final class MobEffects {
    private MobEffects() {}

    /** MOVEMENT_SLOWDOWN */
    public static final MobEffect f_19597_ = new MobEffect("slowness");
    /** DARKNESS */
    public static final MobEffect f_216964_ = new MobEffect("darkness");
}
