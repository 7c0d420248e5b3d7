// Stand-in for Minecraft 1.20.1 (not served by any registry): an entity's box size.
package net.minecraft.world.entity;

public class EntityDimensions {
    /** width */
    public final float f_20377_;
    /** height */
    public final float f_20378_;

    private EntityDimensions(float width, float height) { f_20377_ = width; f_20378_ = height; }

    /** scalable */
    public static EntityDimensions m_20395_(float width, float height) { return new EntityDimensions(width, height); }
}
