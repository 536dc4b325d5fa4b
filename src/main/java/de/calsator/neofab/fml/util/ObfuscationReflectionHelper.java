/*
 * Looks up fields and methods by exact name, starting at the given class and walking up through
 * each superclass, and makes the first match accessible before returning it. The getter and setter
 * both locate their field through findField. Lookup and access failures are rethrown as the
 * unchecked exceptions nested here, so callers need no checked-exception handling.
 */
package de.calsator.neofab.fml.util;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public final class ObfuscationReflectionHelper {
    private ObfuscationReflectionHelper() {
    }

    public static Field findField(final Class<?> clazz, final String fieldName) {
        // The loop ends when getSuperclass returns null, so private members declared on any
        // superclass are found. If a subclass redeclares a name, its own declaration wins.
        // Interfaces are never searched.
        for (Class<?> current = clazz; current != null; current = current.getSuperclass()) {
            try {
                final Field field = current.getDeclaredField(fieldName);
                // Without this, get, set and invoke on a private member would throw
                // IllegalAccessException.
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException exception) {
                // continue searching parent classes
            }
        }

        // Reached only when no class in the chain declares the name; the cause records just that
        // name.
        throw new UnableToFindFieldException(new NoSuchFieldException(fieldName));
    }

    public static Method findMethod(final Class<?> clazz, final String methodName, final Class<?>... parameterTypes) {
        for (Class<?> current = clazz; current != null; current = current.getSuperclass()) {
            try {
                // parameterTypes must match the declared signature exactly; a method whose
                // parameters are only assignable is not matched.
                final Method method = current.getDeclaredMethod(methodName, parameterTypes);
                method.setAccessible(true);
                return method;
            } catch (NoSuchMethodException exception) {
                // continue searching parent classes
            }
        }

        throw new UnableToFindMethodException(new NoSuchMethodException(methodName));
    }

    @SuppressWarnings("unchecked")
    public static <T, E> T getPrivateValue(final Class<? super E> clazz, final E instance, final String fieldName) {
        try {
            // The cast is unchecked, so a wrong T shows up as a ClassCastException where the
            // caller assigns the result, not here.
            return (T) findField(clazz, fieldName).get(instance);
        } catch (IllegalAccessException exception) {
            throw new UnableToAccessFieldException(exception);
        }
    }

    public static <T, E> void setPrivateValue(final Class<? super T> clazz, final T instance, final E value, final String fieldName) {
        try {
            // A value of the wrong type makes Field.set throw IllegalArgumentException, which is
            // not wrapped.
            findField(clazz, fieldName).set(instance, value);
        } catch (IllegalAccessException exception) {
            throw new UnableToAccessFieldException(exception);
        }
    }

    public static class UnableToAccessFieldException extends RuntimeException {
        public UnableToAccessFieldException(final Exception cause) {
            super(cause);
        }
    }

    public static class UnableToFindFieldException extends RuntimeException {
        public UnableToFindFieldException(final Exception cause) {
            super(cause);
        }
    }

    public static class UnableToFindMethodException extends RuntimeException {
        public UnableToFindMethodException(final Exception cause) {
            super(cause);
        }
    }
}
