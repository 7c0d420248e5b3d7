// Stand-in for Minecraft 1.20.1 (not served by any registry): the client's level: a copy of each
// server entity but players, made by its type, kept in step each tick (position, rotations and
// previous ones, synched data, removal) and ticked.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class ClientLevel extends Level {
    private final ServerLevel server;
    private final Map<Entity, Entity> copies = new LinkedHashMap<>();

    public ClientLevel(ServerLevel server) {
        super(true);
        this.server = server;
    }

    /** entitiesForRendering */
    public Iterable<Entity> m_104735_() { return new ArrayList<>(copies.values()); }
    /** getLevelData */
    public ClientLevelData m_6106_() { return new ClientLevelData(); }
    /** getSkyColor: a plain daylight blue */
    public Vec3 m_171660_(Vec3 pos, float partialTick) { return new Vec3(0.47, 0.65, 1.0); }

    public void tick() {
        for (Entity e : server.m_142646_()) {
            if (!(e instanceof Player) && !copies.containsKey(e)) {
                Entity copy = e.m_6095_().m_20615_(this);
                if (copy != null) copies.put(e, copy);
            }
        }
        copies.entrySet().removeIf(c -> {
            if (!c.getKey().m_213877_()) return false;
            c.getValue().m_146870_();
            return true;
        });
        copies.forEach((s, c) -> {
            c.m_7678_(s.m_20185_(), s.m_20186_(), s.m_20189_(), s.m_146908_(), s.m_146909_());
            c.f_19854_ = s.f_19854_; c.f_19855_ = s.f_19855_; c.f_19856_ = s.f_19856_; c.f_19859_ = s.f_19859_;
            if (s instanceof LivingEntity ls && c instanceof LivingEntity lc) {
                lc.f_20883_ = ls.f_20883_; lc.f_20884_ = ls.f_20884_; lc.f_20885_ = ls.f_20885_;
            }
            c.m_20088_().copyFrom(s.m_20088_());
            c.m_8119_();
        });
    }

    public static class ClientLevelData {
        /** isHardcore */
        public boolean m_5466_() { return false; }
    }
}
