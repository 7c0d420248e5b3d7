// Stand-in for Minecraft 1.20.1 (not served by any registry): a mob's head turning.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.util.Mth;

public class LookControl {
    private final Mob mob;

    public LookControl(Mob mob) { this.mob = mob; }

    /** setLookAt: the head yaw turns to the entity at once (no turn-speed limit here) */
    public void m_24960_(Entity e, float maxYaw, float maxPitch) {
        mob.f_20885_ = (float) (Mth.m_14136_(e.m_20189_() - mob.m_20189_(), e.m_20185_() - mob.m_20185_()) * 180 / Math.PI) - 90;
    }
}
