// Stand-in for Minecraft 1.20.1 (not served by any registry): an entity's values kept in step on
// the clients; a change calls the entity's onSyncedDataUpdated.
package net.minecraft.network.syncher;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

import net.minecraft.world.entity.Entity;

public class SynchedEntityData {
    private static int nextId;
    private final Entity entity;
    private final Map<EntityDataAccessor<?>, Object> values = new LinkedHashMap<>();

    public SynchedEntityData(Entity entity) { this.entity = entity; }

    /** defineId */
    public static <T> EntityDataAccessor<T> m_135353_(Class<? extends Entity> owner, EntityDataSerializer<T> type) {
        return new EntityDataAccessor<>(nextId++);
    }

    /** define */
    public <T> void m_135372_(EntityDataAccessor<T> key, T value) {
        values.put(key, value);
    }

    /** get */
    @SuppressWarnings("unchecked")
    public <T> T m_135370_(EntityDataAccessor<T> key) {
        return (T) values.get(key);
    }

    /** set */
    public <T> void m_135381_(EntityDataAccessor<T> key, T value) {
        if (!Objects.equals(m_135370_(key), value)) {
            values.put(key, value);
            entity.m_7350_(key);
        }
    }

    /** The client's part of the sync: takes every value of the server entity's data. */
    @SuppressWarnings("unchecked")
    public void copyFrom(SynchedEntityData server) {
        server.values.forEach((k, v) -> m_135381_((EntityDataAccessor<Object>) k, v));
    }
}
