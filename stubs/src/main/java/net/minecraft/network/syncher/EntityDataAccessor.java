// Stand-in for Minecraft 1.20.1 (not served by any registry): the key of one synched data value.
package net.minecraft.network.syncher;

public class EntityDataAccessor<T> {
    final int id;

    EntityDataAccessor(int id) { this.id = id; }
}
