package com.talritor.hypophysis.utils;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Makes the presenter and model of an MVP screen from the type arguments of its class.
 */
public class InstanceUtil {

    /**
     * Returns a new instance of type argument {@code i} of the object's generic superclass, or
     * null when there is none.
     */
    public static Object getInstance(Object o, int i) {
        for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
            Type type = c.getGenericSuperclass();
            if (type instanceof ParameterizedType) {
                Type[] args = ((ParameterizedType) type).getActualTypeArguments();
                if (i < args.length && args[i] instanceof Class) {
                    try {
                        return ((Class<?>) args[i]).newInstance();
                    } catch (InstantiationException | IllegalAccessException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
        }
        return null;
    }
}
