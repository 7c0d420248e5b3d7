// Stand-in for Minecraft 1.20.1 (not served by any registry): who runs a command: a player (op
// level 2 here) or the server console (level 4, no entity).
package net.minecraft.commands;

import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;

import standin.game.Say;

public class CommandSourceStack {
    private final MinecraftServer server;
    private final Entity entity;
    private final int permission;

    public CommandSourceStack(MinecraftServer server, Entity entity, int permission) {
        this.server = server;
        this.entity = entity;
        this.permission = permission;
    }

    /** hasPermission */
    public boolean m_6761_(int level) { return permission >= level; }

    /** getEntity */
    public Entity m_81373_() { return entity; }

    /** getServer */
    public MinecraftServer m_81377_() { return server; }

    /** sendFailure: shown in red */
    public void m_81352_(Component message) { Say.line("[error] " + message.getString()); }

    /** sendSuccess */
    public void m_288197_(Supplier<Component> message, boolean broadcastToOps) { Say.line(message.get().getString()); }
}
