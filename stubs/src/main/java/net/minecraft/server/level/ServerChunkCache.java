// Stand-in for Minecraft 1.20.1 (not served by any registry): the server's chunks; here only the
// tickets, each kept until its lifetime runs out.
package net.minecraft.server.level;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.level.ChunkPos;
import standin.game.Say;

public class ServerChunkCache {
    private final Map<String, Integer> tickets = new HashMap<>();

    /** addRegionTicket: a new ticket is said; renewing one restarts its lifetime */
    public <T> void m_8387_(TicketType<T> type, ChunkPos pos, int radius, T value) {
        String key = type + " at " + pos + " radius " + radius;
        if (tickets.put(key, type.lifetime) == null) Say.line("Chunk ticket " + key + " keeps the area loaded.");
    }

    void tick() {
        tickets.entrySet().removeIf(t -> {
            if (t.getValue() <= 0) return false;
            t.setValue(t.getValue() - 1);
            if (t.getValue() > 0) return false;
            Say.line("Chunk ticket " + t.getKey() + " has run out.");
            return true;
        });
    }
}
