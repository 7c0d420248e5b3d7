// Stand-in for Minecraft 1.20.1 (not served by any registry): a mob's walking. A wanted position
// is walked toward for one tick: straight, on the ground, at speed x movement speed blocks a tick.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;

public class MoveControl {
    private final Mob mob;
    private double wantedX, wantedZ, speed;
    private boolean wanted;

    public MoveControl(Mob mob) { this.mob = mob; }

    /** setWantedPosition */
    public void m_6849_(double x, double y, double z, double speed) {
        wantedX = x; wantedZ = z; this.speed = speed; wanted = true;
    }

    public void tick() {
        if (!wanted) return;
        wanted = false;
        double dx = wantedX - mob.m_20185_(), dz = wantedZ - mob.m_20189_(), d = Math.sqrt(dx * dx + dz * dz);
        if (!mob.m_20096_() || d < 1e-4) return;
        double step = Math.min(d, speed * mob.m_21133_(Attributes.f_22279_)) / d;
        mob.m_20334_(dx * step, mob.m_20184_().f_82480_, dz * step);
    }
}
