/*
 * Hooks the value returned by ClientLevel's m_171660_ and scales its three components down only
 * while ClarkClientState.isDark() is true; otherwise the result passes through unchanged.
 */
package com.solnoro.pirateclark.mixin;

import com.solnoro.pirateclark.client.ClarkClientState;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Darkens the sky while the client dark state is on. */
@Mixin(ClientLevel.class)
public class ClientLevelMixin {
    /**
     * Injecting at RETURN with cancellable set lets the handler read the computed vector and
     * replace it.
     */
    @Inject(method = "m_171660_", at = @At("RETURN"), cancellable = true)
    private void pirateclark$darkSky(Vec3 pos, float partialTick, CallbackInfoReturnable<Vec3> cir) {
        if (ClarkClientState.isDark()) {
            Vec3 c = cir.getReturnValue();
            // Each component is scaled separately, so (0.5, 0.7, 1.0) becomes (0.02, 0.021, 0.06).
            cir.setReturnValue(new Vec3(c.f_82479_ * 0.04, c.f_82480_ * 0.03, c.f_82481_ * 0.06));
        }
    }
}
