// Stand-in for Forge's IEventBus for this project's tests and runs; not Forge's code.
package net.minecraftforge.eventbus.api;

import java.lang.reflect.*;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class IEventBus {
    private final List<Object> listeners = new CopyOnWriteArrayList<>();

    /** Posts reach listeners in this order; an object with no @SubscribeEvent method is refused. */
    public void register(Object target) {
        for (Method m : target.getClass().getMethods())
            if (m.isAnnotationPresent(SubscribeEvent.class)) { listeners.add(target); return; }
        throw new IllegalArgumentException(target.getClass() + " has no @SubscribeEvent methods");
    }

    /** Calls each listener's public instance @SubscribeEvent methods whose one parameter accepts the event. */
    public void post(Event event) {
        for (Object target : listeners) {
            for (Method m : target.getClass().getMethods()) {
                if (!m.isAnnotationPresent(SubscribeEvent.class) || Modifier.isStatic(m.getModifiers())
                        || m.getParameterCount() != 1 || !m.getParameterTypes()[0].isInstance(event)) continue;
                try {
                    m.setAccessible(true); // the listener's class itself may be non-public
                    m.invoke(target, event);
                } catch (ReflectiveOperationException e) {
                    Throwable cause = e instanceof InvocationTargetException ? e.getCause() : e;
                    if (cause instanceof Error error) throw error;
                    throw cause instanceof RuntimeException r ? r : new RuntimeException(cause);
                }
            }
        }
    }
}
