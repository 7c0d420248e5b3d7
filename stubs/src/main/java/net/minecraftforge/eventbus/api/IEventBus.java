// Stand-in for Minecraft Forge 47 (not served by any registry): an event bus.
package net.minecraftforge.eventbus.api;

import java.util.function.Consumer;

public interface IEventBus {
    /** A listener for the event type that is the consumer's parameter type. */
    <T extends Event> void addListener(Consumer<T> listener);

    /** An object's instance @SubscribeEvent methods, or a Class's static ones. */
    void register(Object target);

    void post(Event event);
}
