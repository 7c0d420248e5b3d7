package com.solnoro.pirateclark.mixin;

import com.mojang.blaze3d.systems.RenderSystem;
import com.solnoro.pirateclark.client.ClarkClientState;

import net.minecraft.class_4184;
import net.minecraft.class_638;
import net.minecraft.class_758;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Turns the fog color near-black while darkness is active. */
@Mixin(class_758.class)
public class BackgroundRendererMixin {
    /**
     * These statics are written, not just read. The clearColor call below uses them as red, green
     * and blue.
     */
    @Shadow private static float field_4034;
    @Shadow private static float field_4033;
    @Shadow private static float field_4032;

    /**
     * Injected at TAIL so these values override whatever render set this frame.
     */
    @Inject(method = "render", at = @At("TAIL"))
    private static void pirateclark$darkFog(class_4184 camera, float tickDelta, class_638 world, int viewDistance, float skyDarkness, CallbackInfo ci) {
        if (ClarkClientState.isDark()) {
            // Near-black with a slight blue bias, since blue is the largest at 0.020.
            field_4034 = 0.015F;
            field_4033 = 0.010F;
            field_4032 = 0.020F;
            // Also applied as the framebuffer clear color.
            RenderSystem.clearColor(field_4034, field_4033, field_4032, 0.0F);
        }
    }
}
