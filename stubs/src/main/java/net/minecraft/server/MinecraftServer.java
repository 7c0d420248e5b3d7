// Stand-in for Minecraft 1.20.1 (not served by any registry): the integrated server. A tick
// posts ServerTickEvent START, ticks each level, posts END and advances the tick count.
package net.minecraft.server;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

public class MinecraftServer {
    private final PlayerList playerList = new PlayerList();
    public final List<ServerLevel> levels = new ArrayList<>();
    private int tickCount;

    /** getPlayerList */
    public PlayerList m_6846_() { return playerList; }

    /** getAllLevels */
    public Iterable<ServerLevel> m_129785_() { return levels; }

    /** getTickCount */
    public int m_129921_() { return tickCount; }

    public void tick() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START, this));
        for (ServerLevel level : levels) level.tick();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, this));
        tickCount++;
    }
}
