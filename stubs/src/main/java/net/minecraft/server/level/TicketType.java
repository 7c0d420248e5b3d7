// Stand-in for Minecraft 1.20.1 (not served by any registry): a kind of chunk ticket.
package net.minecraft.server.level;

import java.util.Comparator;

public class TicketType<T> {
    private final String name;
    final int lifetime;

    private TicketType(String name, int lifetime) { this.name = name; this.lifetime = lifetime; }

    /** create: lifetime in ticks, 0 for a ticket that never runs out */
    public static <T> TicketType<T> m_9465_(String name, Comparator<T> comparator, int lifetime) { return new TicketType<>(name, lifetime); }

    @Override public String toString() { return name; }
}
