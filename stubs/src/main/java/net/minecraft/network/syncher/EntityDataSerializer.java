// Stand-in for Minecraft 1.20.1 (not served by any registry): the type of a synched data value.
package net.minecraft.network.syncher;

public final class EntityDataSerializer<T> {
}
