// Stand-in for Forge's EventBus: calls each listener whose event type matches, by priority, skipping canceled events unless asked.
package net.minecraftforge.eventbus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * Calls each listener through reflection or the given consumer rather than through generated
 * handlers as Forge's bus does, and keeps listeners of equal priority in the order they were
 * added, since the list sort is stable.
 */
public class EventBus implements IEventBus {
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();

    @Override
    public void register(Object target) {
        boolean statics = target instanceof Class<?>;
        Class<?> owner = statics ? (Class<?>) target : target.getClass();
        for (Method method : owner.getDeclaredMethods()) {
            SubscribeEvent subscribe = method.getAnnotation(SubscribeEvent.class);
            if (subscribe == null || Modifier.isStatic(method.getModifiers()) != statics) {
                continue;
            }
            if (method.getParameterCount() != 1 || !Event.class.isAssignableFrom(method.getParameterTypes()[0])) {
                throw new IllegalArgumentException("Method " + method + " has @SubscribeEvent but does not take one Event");
            }
            method.setAccessible(true);
            Object instance = statics ? null : target;
            add(new Listener(subscribe.priority(), subscribe.receiveCanceled(), method.getParameterTypes()[0], event -> {
                try {
                    method.invoke(instance, event);
                } catch (InvocationTargetException e) {
                    throw e.getCause() instanceof RuntimeException runtime ? runtime : new RuntimeException(e.getCause());
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }));
        }
    }

    /** The event type of a method reference is not visible, so it is learned per event class from the listener's own cast. */
    @Override
    public <T extends Event> void addListener(Consumer<T> consumer) {
        // Forge resolves a consumer's event type once, when the listener is added, and throws if
        // it cannot; this stub puts that off until each new event class is posted.
        add(new Listener(EventPriority.NORMAL, false, null, consumer));
    }

    @Override
    public <T extends Event> void addListener(EventPriority priority, boolean receiveCanceled, Class<T> eventType, Consumer<T> consumer) {
        add(new Listener(priority, receiveCanceled, eventType, consumer));
    }

    private void add(Listener listener) {
        List<Listener> sorted = new ArrayList<>(listeners);
        sorted.add(listener);
        sorted.sort(Comparator.comparing(Listener::priority));
        listeners.clear();
        listeners.addAll(sorted);
    }

    @Override
    public boolean post(Event event) {
        for (Listener listener : listeners) {
            if (event.isCanceled() && !listener.receiveCanceled()) {
                continue;
            }
            listener.offer(event);
        }
        return event.isCanceled();
    }

    private record Listener(EventPriority priority, boolean receiveCanceled, Class<?> eventType, Consumer<?> consumer, Map<Class<?>, Boolean> accepts) {
        Listener(EventPriority priority, boolean receiveCanceled, Class<?> eventType, Consumer<?> consumer) {
            this(priority, receiveCanceled, eventType, consumer, new ConcurrentHashMap<>());
        }

        @SuppressWarnings("unchecked")
        void offer(Event event) {
            Consumer<Event> target = (Consumer<Event>) consumer;
            if (eventType != null) {
                if (eventType.isInstance(event)) {
                    target.accept(event);
                }
                return;
            }
            Boolean known = accepts.get(event.getClass());
            if (Boolean.FALSE.equals(known)) {
                return;
            }
            if (known != null) {
                target.accept(event);
                return;
            }
            try {
                target.accept(event);
                accepts.put(event.getClass(), true);
            } catch (ClassCastException e) {
                // Thrown by the method reference's own cast (its frame is hidden), the top frame is this one.
                StackTraceElement top = e.getStackTrace().length > 0 ? e.getStackTrace()[0] : null;
                if (top == null || !top.getClassName().equals(Listener.class.getName())) {
                    throw e;
                }
                accepts.put(event.getClass(), false);
            }
        }
    }
}
