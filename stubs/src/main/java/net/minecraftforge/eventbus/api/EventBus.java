// Stand-in for Minecraft Forge 47 (not served by any registry): the event bus behind
// MinecraftForge.EVENT_BUS and each mod's bus.
package net.minecraftforge.eventbus.api;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

public class EventBus implements IEventBus {
    private final List<Consumer<Event>> listeners = new ArrayList<>();

    /**
     * Forge reads a lambda's event type from its bytecode. Here a listener whose parameter type
     * does not match fails the lambda's own cast before its body runs; that event class is then
     * skipped for it.
     */
    @Override
    @SuppressWarnings("unchecked")
    public <T extends Event> void addListener(Consumer<T> listener) {
        Set<Class<?>> others = new HashSet<>();
        listeners.add(event -> {
            if (others.contains(event.getClass())) return;
            try {
                ((Consumer<Event>) listener).accept(event);
            } catch (ClassCastException e) {
                StackTraceElement[] at = e.getStackTrace();
                // Thrown by the cast at the lambda's entry: the frame above is this bus.
                if (at.length == 0 || !at[0].getClassName().startsWith(EventBus.class.getName())) throw e;
                others.add(event.getClass());
            }
        });
    }

    @Override
    public void register(Object target) {
        boolean statics = target instanceof Class<?>;
        Class<?> type = statics ? (Class<?>) target : target.getClass();
        for (Method m : type.getDeclaredMethods()) {
            if (!m.isAnnotationPresent(SubscribeEvent.class) || Modifier.isStatic(m.getModifiers()) != statics) continue;
            Class<?> eventType = m.getParameterTypes()[0];
            m.setAccessible(true);
            listeners.add(event -> {
                if (!eventType.isInstance(event)) return;
                try {
                    m.invoke(statics ? null : target, event);
                } catch (ReflectiveOperationException e) {
                    throw new RuntimeException(e.getCause() != null ? e.getCause() : e);
                }
            });
        }
    }

    @Override
    public void post(Event event) {
        for (Consumer<Event> listener : List.copyOf(listeners)) listener.accept(event);
    }
}
