/*
 * Stand-in for AndroidEventBus (org.simple.eventbus), which no registry here serves: written for
 * this project from its callers, not the library's code. Methods marked with @Subscriber receive
 * the events posted with their tag on the main thread; a method with no parameter receives every
 * event of its tag, one with a parameter those whose value fits its type.
 */
package org.simple.eventbus;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class EventBus {

    public static final String DEFAULT_TAG = "default_tag";

    private static final EventBus INSTANCE = new EventBus();

    private final List<Object> subscribers = new ArrayList<>();
    private Handler mainHandler;

    public static EventBus getDefault() {
        return INSTANCE;
    }

    public synchronized void register(Object subscriber) {
        if (!subscribers.contains(subscriber)) {
            subscribers.add(subscriber);
        }
    }

    public synchronized void unregister(Object subscriber) {
        subscribers.remove(subscriber);
    }

    public void post(Object event) {
        post(event, DEFAULT_TAG);
    }

    public void post(final Object event, final String tag) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            deliver(event, tag);
            return;
        }
        synchronized (this) {
            if (mainHandler == null) {
                mainHandler = new Handler(Looper.getMainLooper());
            }
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                deliver(event, tag);
            }
        });
    }

    private void deliver(Object event, String tag) {
        List<Object> targets;
        synchronized (this) {
            targets = new ArrayList<>(subscribers);
        }
        for (Object target : targets) {
            synchronized (this) {
                if (!subscribers.contains(target)) {
                    continue;
                }
            }
            Set<String> seen = new HashSet<>();
            for (Class<?> c = target.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
                for (Method method : c.getDeclaredMethods()) {
                    Subscriber annotation = method.getAnnotation(Subscriber.class);
                    if (annotation == null || !annotation.tag().equals(tag)
                            || !seen.add(method.getName() + Arrays.toString(method.getParameterTypes()))) {
                        continue;
                    }
                    Class<?>[] types = method.getParameterTypes();
                    try {
                        method.setAccessible(true);
                        if (types.length == 0) {
                            method.invoke(target);
                        } else if (types.length == 1 && (event == null || types[0].isInstance(event))) {
                            method.invoke(target, event);
                        }
                    } catch (Exception e) {
                        throw new RuntimeException("EventBus delivery to " + method + " failed", e);
                    }
                }
            }
        }
    }
}
