// Stand-in for Forge's event bus implementation (Forge can't be had here): the one IEventBus behind
// MinecraftForge.EVENT_BUS and the mod bus the host makes (new EventBus()).
package net.minecraftforge.eventbus;

import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

public class EventBus implements IEventBus {
    private volatile List<Listener> listeners = List.of();

    @Override
    public void register(Object target) {
        boolean statics = target instanceof Class<?>;
        Class<?> type = statics ? (Class<?>) target : target.getClass();
        // Like Forge: public methods only (getMethods), static ones for a Class, instance ones for an object.
        for (Method m : type.getMethods()) {
            SubscribeEvent sub = m.getAnnotation(SubscribeEvent.class);
            if (sub == null || Modifier.isStatic(m.getModifiers()) != statics) continue;
            Class<?>[] params = m.getParameterTypes();
            if (params.length != 1 || !Event.class.isAssignableFrom(params[0])) {
                throw new IllegalArgumentException("@SubscribeEvent method " + m + " must take exactly one Event");
            }
            m.setAccessible(true);
            Object receiver = statics ? null : target;
            add(new Listener(sub.priority(), sub.receiveCanceled(), params[0], genericFilter(m),
                    event -> invoke(m, receiver, event)));
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Event> void addListener(Consumer<T> consumer) {
        add(new Listener(EventPriority.NORMAL, false, null, null, (Consumer<Event>) consumer));
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Event> void addListener(EventPriority priority, boolean receiveCanceled, Class<T> eventType, Consumer<T> consumer) {
        add(new Listener(priority, receiveCanceled, eventType, null, (Consumer<Event>) consumer));
    }

    @Override
    public boolean post(Event event) {
        for (Listener l : listeners) {
            if (event.isCanceled() && !l.receiveCanceled) continue;
            l.offer(event);
        }
        return event.isCanceled();
    }

    private synchronized void add(Listener listener) {
        List<Listener> next = new ArrayList<>(listeners);
        next.add(listener);
        next.sort(Comparator.comparing(l -> l.priority)); // stable: same priority keeps registration order
        listeners = List.copyOf(next);
    }

    /** For a listener of Foo<Bar> (e.g. AttachCapabilitiesEvent<Entity>): Bar, matched against the event's getGenericType(). */
    private static Class<?> genericFilter(Method m) {
        Type t = m.getGenericParameterTypes()[0];
        if (t instanceof ParameterizedType p && p.getActualTypeArguments().length == 1
                && p.getActualTypeArguments()[0] instanceof Class<?> c) return c;
        return null;
    }

    private static void invoke(Method m, Object receiver, Event event) {
        try {
            m.invoke(receiver, event);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException r) throw r;
            if (cause instanceof Error err) throw err;
            throw new RuntimeException(cause);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static final class Listener {
        final EventPriority priority;
        final boolean receiveCanceled;
        final Class<?> type;
        final Class<?> generic;
        final Consumer<Event> call;
        final Set<Class<?>> misfits = ConcurrentHashMap.newKeySet();

        Listener(EventPriority priority, boolean receiveCanceled, Class<?> type, Class<?> generic, Consumer<Event> call) {
            this.priority = priority;
            this.receiveCanceled = receiveCanceled;
            this.type = type;
            this.generic = generic;
            this.call = call;
        }

        void offer(Event event) {
            if (type != null) {
                if (!type.isInstance(event) || !genericFits(event)) return;
                call.accept(event);
                return;
            }
            // addListener(Consumer) can't see its event type (erased; a lambda class keeps no generic signature), so the
            // listener is offered every event: if the lambda's own parameter cast rejects it (a ClassCastException raised
            // before the body runs: top visible frame is this bus or the hidden lambda class), that event class is
            // remembered as not fitting. Exceptions from inside the listener body propagate.
            if (misfits.contains(event.getClass())) return;
            try {
                call.accept(event);
            } catch (ClassCastException e) {
                if (!fromLambdaCast(e, event)) throw e;
                misfits.add(event.getClass());
            }
        }

        private boolean genericFits(Event event) {
            if (generic == null) return true;
            try {
                Object g = event.getClass().getMethod("getGenericType").invoke(event);
                // Lenient where Forge is exact: a listener for <Entity> also hears an event typed <Player>.
                return !(g instanceof Class<?> c) || generic.isAssignableFrom(c);
            } catch (ReflectiveOperationException e) {
                return true;
            }
        }

        private static boolean fromLambdaCast(ClassCastException e, Event event) {
            String msg = String.valueOf(e.getMessage());
            if (!msg.contains(event.getClass().getName())) return false;
            StackTraceElement[] trace = e.getStackTrace();
            if (trace.length == 0) return true;
            String top = trace[0].getClassName();
            return top.equals(Listener.class.getName()) || top.contains("$$Lambda");
        }
    }
}
