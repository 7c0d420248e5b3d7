/*
 * Client-only entry points. One forwards a phase to ClarkClientState with the m_91087_() instance,
 * and the other opens JumpscareScreen.
 */
package com.solnoro.pirateclark.client;

import net.minecraft.client.Minecraft;

/** Client-only helpers. */
public final class ClientHooks {
    private ClientHooks() {}

    public static void onSequence(int phase) {
        ClarkClientState.onSequence(Minecraft.m_91087_(), phase);
    }

    public static void onJumpscare() {
        Minecraft.m_91087_().m_91152_(new JumpscareScreen());
    }
}
