// Stand-in for Minecraft 1.20.1 (not served by any registry): the fog colour, taken from the sky
// each frame and used as the colour the frame is cleared to.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.phys.Vec3;

public class FogRenderer {
    /** fogRed, fogGreen, fogBlue */
    private static float f_109010_, f_109011_, f_109012_;

    /** setupColor */
    public static void m_109018_(Camera camera, float partialTick, ClientLevel level, int renderDistance,
                                 float darkenWorldAmount) {
        Vec3 sky = level.m_171660_(camera.m_90583_(), partialTick);
        f_109010_ = (float) sky.f_82479_ * (1f - darkenWorldAmount);
        f_109011_ = (float) sky.f_82480_ * (1f - darkenWorldAmount);
        f_109012_ = (float) sky.f_82481_ * (1f - darkenWorldAmount);
        RenderSystem.clearColor(f_109010_, f_109011_, f_109012_, 0.0F);
    }
}
