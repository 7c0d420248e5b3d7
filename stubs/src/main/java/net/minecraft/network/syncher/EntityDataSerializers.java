// Stand-in for Minecraft 1.20.1 (not served by any registry): the synched data value types used.
package net.minecraft.network.syncher;

public final class EntityDataSerializers {
    private EntityDataSerializers() {}

    /** INT */
    public static final EntityDataSerializer<Integer> f_135028_ = new EntityDataSerializer<>();
    /** FLOAT */
    public static final EntityDataSerializer<Float> f_135029_ = new EntityDataSerializer<>();
}
