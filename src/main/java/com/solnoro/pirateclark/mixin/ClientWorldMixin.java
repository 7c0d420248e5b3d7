package com.solnoro.pirateclark.mixin;

import com.solnoro.pirateclark.client.ClarkClientState;

import net.minecraft.class_243;
import net.minecraft.class_638;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Darkens the sky color during darkness. */
@Mixin(class_638.class)
public class ClientWorldMixin {
    /**
     * Scales the computed color rather than replacing it. White (1,1,1) becomes (0.04, 0.03,
     * 0.06). cancellable allows setReturnValue.
     */
    @Inject(method = "getSkyColor", at = @At("RETURN"), cancellable = true)
    private void pirateclark$darkSky(class_243 cameraPos, float tickDelta, CallbackInfoReturnable<class_243> cir) {
        if (ClarkClientState.isDark()) {
            class_243 c = cir.getReturnValue();
            cir.setReturnValue(new class_243(c.field_1352 * 0.04, c.field_1351 * 0.03, c.field_1350 * 0.06));
        }
    }
}
