// Stand-in for Minecraft 1.20.1 (not served by any registry): the render state the GUI and the
// world background read.
package com.mojang.blaze3d.systems;

public final class RenderSystem {
    private RenderSystem() {}

    public static boolean blend;
    public static final float[] shaderColor = {1f, 1f, 1f, 1f};
    public static final float[] clearColor = {0f, 0f, 0f, 0f};

    public static void enableBlend() { blend = true; }

    public static void disableBlend() { blend = false; }

    public static void setShaderColor(float r, float g, float b, float a) {
        shaderColor[0] = r; shaderColor[1] = g; shaderColor[2] = b; shaderColor[3] = a;
    }

    public static void clearColor(float r, float g, float b, float a) {
        clearColor[0] = r; clearColor[1] = g; clearColor[2] = b; clearColor[3] = a;
    }
}
