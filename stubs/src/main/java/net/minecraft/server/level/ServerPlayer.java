// Stand-in for Minecraft 1.20.1 (not served by any registry): a player on the server.
package net.minecraft.server.level;

import net.minecraft.network.Connection;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    /** The link to the player's client; null while no client is connected. */
    public Connection connection;

    /** The server is the level's (GameProfile: the name, offline UUID). */
    public ServerPlayer(MinecraftServer server, ServerLevel level, String name) { super(level, name); }

    /** serverLevel */
    public ServerLevel m_284548_() { return (ServerLevel) m_9236_(); }
}
