// Stand-in for greenrobot EventBus 3 (the served jar cannot hold the obfuscated names b()/c()/d()):
// delivers posted events by reflection to public one-argument @Subscribe methods, by event type.
package org.greenrobot.eventbus;

import android.os.Handler;
import android.os.Looper;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class EventBus {
    private static final EventBus DEFAULT = new EventBus();
    private final Map<Object, List<Method>> subscribers = new LinkedHashMap<>();
    private final ExecutorService background = Executors.newCachedThreadPool();

    public static EventBus getDefault() { return DEFAULT; }
    public static EventBus b() { return DEFAULT; }

    public synchronized void register(Object subscriber) {
        if (subscribers.containsKey(subscriber)) return;
        List<Method> methods = new ArrayList<>();
        for (Class<?> c = subscriber.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                if (m.isAnnotationPresent(Subscribe.class) && m.getParameterTypes().length == 1) {
                    m.setAccessible(true);
                    methods.add(m);
                }
            }
        }
        subscribers.put(subscriber, methods);
    }
    public void c(Object subscriber) { register(subscriber); }

    public synchronized void unregister(Object subscriber) { subscribers.remove(subscriber); }
    public void d(Object subscriber) { unregister(subscriber); }

    public synchronized boolean isRegistered(Object subscriber) { return subscribers.containsKey(subscriber); }

    public void post(Object event) {
        List<Object[]> targets = new ArrayList<>();
        synchronized (this) {
            for (Map.Entry<Object, List<Method>> e : subscribers.entrySet()) {
                for (Method m : e.getValue()) {
                    if (box(m.getParameterTypes()[0]).isInstance(event)) targets.add(new Object[] {e.getKey(), m});
                }
            }
        }
        for (Object[] t : targets) deliver(t[0], (Method) t[1], event);
    }
    public void b(Object event) { post(event); }

    private void deliver(Object subscriber, Method m, Object event) {
        Runnable call = () -> invoke(subscriber, m, event);
        boolean onMain = Looper.myLooper() == Looper.getMainLooper();
        switch (m.getAnnotation(Subscribe.class).threadMode()) {
            case MAIN: if (onMain) call.run(); else new Handler(Looper.getMainLooper()).post(call); break;
            case MAIN_ORDERED: new Handler(Looper.getMainLooper()).post(call); break;
            case BACKGROUND: if (onMain) background.execute(call); else call.run(); break;
            case ASYNC: background.execute(call); break;
            default: call.run();
        }
    }

    private void invoke(Object subscriber, Method m, Object event) {
        synchronized (this) { if (!subscribers.containsKey(subscriber)) return; }
        try {
            m.invoke(subscriber, event);
        } catch (InvocationTargetException e) {
            // as the library does by default: a subscriber's exception is logged, the post goes on
            android.util.Log.e("EventBus", "Could not dispatch event: " + event.getClass() + " to " + m, e.getCause());
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    private static Class<?> box(Class<?> c) {
        if (!c.isPrimitive()) return c;
        if (c == int.class) return Integer.class;
        if (c == long.class) return Long.class;
        if (c == boolean.class) return Boolean.class;
        if (c == double.class) return Double.class;
        if (c == float.class) return Float.class;
        if (c == short.class) return Short.class;
        if (c == byte.class) return Byte.class;
        return Character.class;
    }
}
