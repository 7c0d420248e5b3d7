// Stand-in for Minecraft Forge 47 (not served by any registry): the base of every event.
package net.minecraftforge.eventbus.api;

public class Event {
}
