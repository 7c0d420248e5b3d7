package com.solnoro.pirateclark.mixin;

import com.mojang.blaze3d.systems.RenderSystem;
import com.solnoro.pirateclark.client.ClarkClientState;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.FogRenderer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Turns the fog color near-black while darkness is active. */
@Mixin(FogRenderer.class)
public class BackgroundRendererMixin {
    /**
     * These statics are written, not just read. The clearColor call below uses them as red, green
     * and blue.
     */
    @Shadow private static float f_109010_;
    @Shadow private static float f_109011_;
    @Shadow private static float f_109012_;

    /**
     * Injected at TAIL so these values override whatever setupColor set this frame.
     */
    @Inject(method = "m_109018_", at = @At("TAIL"))
    private static void pirateclark$darkFog(Camera camera, float tickDelta, ClientLevel world, int viewDistance, float skyDarkness, CallbackInfo ci) {
        if (ClarkClientState.isDark()) {
            // Near-black with a slight blue bias, since blue is the largest at 0.020.
            f_109010_ = 0.015F;
            f_109011_ = 0.010F;
            f_109012_ = 0.020F;
            // Also applied as the framebuffer clear color.
            RenderSystem.clearColor(f_109010_, f_109011_, f_109012_, 0.0F);
        }
    }
}
