// Stand-in for Minecraft 1.20.1 (not served by any registry): a kind of entity: factory and size.
package net.minecraft.world.entity;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class EntityType<T extends Entity> {
    public static final EntityType<Player> PLAYER = Builder.<Player>m_20704_(null, MobCategory.MISC).m_20712_("player");

    private final EntityFactory<T> factory;
    private final String name;
    final EntityDimensions dimensions;

    private EntityType(EntityFactory<T> factory, String name, EntityDimensions dimensions) {
        this.factory = factory; this.name = name; this.dimensions = dimensions;
    }

    /** create */
    public T m_20615_(Level level) { return factory == null ? null : factory.create(this, level); }

    @Override public String toString() { return name; }

    public interface EntityFactory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }

    /**
     * Only the factory, size and name reach the built type here; the category, fire immunity,
     * tracking range and update interval are taken and dropped, unlike Minecraft, which keeps them
     * on the type.
     */
    public static class Builder<T extends Entity> {
        private final EntityFactory<T> factory;
        private EntityDimensions dimensions = EntityDimensions.m_20395_(0.6F, 1.8F);

        private Builder(EntityFactory<T> factory) { this.factory = factory; }

        /** of */
        public static <T extends Entity> Builder<T> m_20704_(EntityFactory<T> factory, MobCategory category) { return new Builder<>(factory); }
        /** sized */
        public Builder<T> m_20699_(float width, float height) { dimensions = EntityDimensions.m_20395_(width, height); return this; }
        /** fireImmune */
        public Builder<T> m_20719_() { return this; }
        /** clientTrackingRange */
        public Builder<T> m_20702_(int range) { return this; }
        /** updateInterval */
        public Builder<T> m_20717_(int ticks) { return this; }
        /** build */
        public EntityType<T> m_20712_(String name) { return new EntityType<>(factory, name, dimensions); }
    }
}
