// Stand-in for Minecraft 1.20.1 (not served by any registry): the client's own player; its health
// (and so dead or dying) is the server player's, as the server tells it.
package net.minecraft.client.player;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

public class LocalPlayer extends Player {
    private final ServerPlayer server;

    public LocalPlayer(ClientLevel level, ServerPlayer server) {
        super(level, server.m_7755_().getString());
        this.server = server;
    }

    @Override public float m_21223_() { return server == null ? super.m_21223_() : server.m_21223_(); }
}
