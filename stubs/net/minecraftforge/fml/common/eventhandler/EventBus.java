/* Stand-in for Forge 1.12.2 (host): only what the mod uses; not part of the mod. */
package net.minecraftforge.fml.common.eventhandler;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/** Calls the @SubscribeEvent methods of registered objects whose parameter accepts the event. */
public class EventBus {
    /** The registered objects, in registration order. */
    public final List<Object> targets = new ArrayList<>();
    private final List<Object[]> listeners = new ArrayList<>();

    public void register(Object target) {
        for (Object registered : targets) {
            if (registered == target) return;
        }
        targets.add(target);
        for (Method method : target.getClass().getMethods()) {
            SubscribeEvent subscribe = method.getAnnotation(SubscribeEvent.class);
            if (subscribe != null && method.getParameterCount() == 1) {
                listeners.add(new Object[] {target, method, subscribe});
            }
        }
        listeners.sort(Comparator.comparingInt(l -> ((SubscribeEvent) l[2]).priority().ordinal()));
    }

    public void unregister(Object target) {
        targets.remove(target);
        listeners.removeIf(listener -> listener[0] == target);
    }

    public boolean post(Event event) {
        for (Object[] listener : new ArrayList<>(listeners)) {
            Method method = (Method) listener[1];
            SubscribeEvent subscribe = (SubscribeEvent) listener[2];
            if (!method.getParameterTypes()[0].isInstance(event)) continue;
            if (event.isCanceled() && !subscribe.receiveCanceled()) continue;
            try {
                method.invoke(listener[0], event);
            } catch (InvocationTargetException e) {
                Throwable cause = e.getCause();
                if (cause instanceof RuntimeException) throw (RuntimeException) cause;
                if (cause instanceof Error) throw (Error) cause;
                throw new RuntimeException(cause);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        return event.isCanceled();
    }
}
