/*
 * Wraps one object and sets its fields by name. reflect() wraps the object, and each field() call
 * searches that object's class and then its superclasses, returning the wrapper so that calls can
 * be chained.
 */
package com.drarezo.util;

import java.lang.reflect.Field;

/** Sets fields of an object by name, private ones and those of superclasses included. */
public final class ReflectUtils {

    private final Object target;

    private ReflectUtils(Object target) {
        this.target = target;
    }

    public static ReflectUtils reflect(Object target) {
        return new ReflectUtils(target);
    }

    public ReflectUtils field(String name, Object value) {
        // getDeclaredField sees only a class's own fields, so the loop climbs the hierarchy. The
        // first class that declares the name wins, so a subclass field shadows a superclass field
        // of the same name.
        for (Class<?> type = target.getClass(); type != null; type = type.getSuperclass()) {
            try {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                // A value that does not fit the field's type, or null for a primitive field,
                // throws an IllegalArgumentException that is not caught here.
                field.set(target, value);
                return this;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new IllegalArgumentException("no field " + name + " in " + target.getClass());
    }
}
