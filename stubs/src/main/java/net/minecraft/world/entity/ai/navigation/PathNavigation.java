// Stand-in for Minecraft 1.20.1 (not served by any registry): a mob's navigation; here it heads
// straight for the entity, through the move control, every tick until stopped.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;

public class PathNavigation {
    private final Mob mob;
    private Entity target;
    private double speed;

    public PathNavigation(Mob mob) { this.mob = mob; }

    /** moveTo */
    public boolean m_5624_(Entity target, double speed) {
        this.target = target;
        this.speed = speed;
        return true;
    }

    /** stop */
    public void m_26573_() { target = null; }

    public void tick() {
        if (target != null && !target.m_213877_()) mob.m_21566_().m_6849_(target.m_20185_(), target.m_20186_(), target.m_20189_(), speed);
    }
}
