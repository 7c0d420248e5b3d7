// Stand-in for Minecraft 1.20.1 (not served by any registry): where the view is.
package net.minecraft.client;

import net.minecraft.world.phys.Vec3;

public class Camera {
    public Vec3 position = Vec3.f_82478_;

    /** getPosition */
    public Vec3 m_90583_() { return position; }
}
