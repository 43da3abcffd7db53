package plugin.util;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Reads and writes fields and calls methods of an object by name, including non-public ones
 * declared in its class or a superclass; any failure is a ReflectedException (unchecked: the
 * plug-in host's proxies call lifecycle methods through it without catching).
 */
public class Reflector {
    private final Object target;

    private Reflector(Object target) {
        this.target = target;
    }

    public static Reflector of(Object target) {
        return new Reflector(target);
    }

    public Object getField(String name) throws ReflectedException {
        try {
            return field(name).get(target);
        } catch (ReflectiveOperationException e) {
            throw new ReflectedException(e);
        }
    }

    public void setField(String name, Object value) throws ReflectedException {
        try {
            field(name).set(target, value);
        } catch (ReflectiveOperationException e) {
            throw new ReflectedException(e);
        }
    }

    /** Calls the method of that name taking as many arguments as given. */
    public Object invoke(String name, Object... args) throws ReflectedException {
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                if (method.getName().equals(name) && method.getParameterCount() == args.length) {
                    try {
                        method.setAccessible(true);
                        return method.invoke(target, args);
                    } catch (ReflectiveOperationException | IllegalArgumentException e) {
                        throw new ReflectedException(e);
                    }
                }
            }
        }
        throw new ReflectedException(new NoSuchMethodException(name));
    }

    /** Calls the method of that name with the arguments given (as invoke does). */
    public Object call(String name, Object... args) throws ReflectedException {
        return invoke(name, args);
    }

    private Field field(String name) throws NoSuchFieldException {
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException ignored) {
            }
        }
        throw new NoSuchFieldException(name);
    }

    public static class ReflectedException extends RuntimeException {
        public ReflectedException(Throwable cause) {
            super(cause);
        }
    }
}
