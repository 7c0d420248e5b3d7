// Stand-in for Minecraft 1.20.1 (not served by any registry): the server's level. Its tick ticks the
// chunk tickets and every entity (players too).
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import standin.game.Say;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final ServerChunkCache chunkSource = new ServerChunkCache();

    public ServerLevel(MinecraftServer server) {
        super(false);
        this.server = server;
    }

    /** getServer */
    public MinecraftServer m_7654_() { return server; }
    /** getChunkSource */
    public ServerChunkCache m_7726_() { return chunkSource; }

    /** getAllEntities */
    public Iterable<Entity> m_142646_() {
        List<Entity> all = new ArrayList<>(entities);
        all.removeIf(Entity::m_213877_);
        return all;
    }

    /** players */
    @Override
    public List<ServerPlayer> m_6907_() {
        List<ServerPlayer> players = new ArrayList<>();
        for (Entity e : m_142646_()) if (e instanceof ServerPlayer p) players.add(p);
        return players;
    }

    /** addNewPlayer */
    public void m_8834_(ServerPlayer player) {
        player.m_146912_();
        if (!entities.contains(player)) entities.add(player);
    }

    /** sendParticles */
    public int m_8767_(SimpleParticleType type, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        // Only logs and returns the requested count, unlike Minecraft, which sends a particle
        // packet to nearby players and returns how many players got it.
        Say.line(String.format("%d %s particles at %.1f, %.1f, %.1f.", count, type, x, y, z));
        return count;
    }

    public void tick() {
        chunkSource.tick();
        for (Entity e : m_142646_()) {
            e.m_6043_();
            if (!e.m_213877_()) e.m_8119_();
        }
        entities.removeIf(Entity::m_213877_);
    }
}
