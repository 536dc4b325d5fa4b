/*
 * Reflection helpers for private members anywhere in a class hierarchy. feldVon finds a field by
 * walking from the class up through its superclasses, makes it accessible, and caches it. feld,
 * statisch and setzen build on feldVon and turn missing fields or access failures into null or a
 * no-op. aufruf searches methods the same way on every call without caching and throws when none
 * matches.
 */
package de.calsator.neofab;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.concurrent.ConcurrentHashMap;

/** Reflexions-Helfer für private Felder und Methoden, auch aus Oberklassen. */
public final class Ref {
    private Ref() {}

    /**
     * The key is lookup class plus field name, so the same field reached through a subclass gets
     * its own entry. A field that is not found is not cached and is searched again on each call.
     */
    private static final ConcurrentHashMap<String, Field> FELDER = new ConcurrentHashMap<>();

    public static Field feldVon(Class<?> klasse, String name) {
        return FELDER.computeIfAbsent(klasse.getName() + "#" + name, k -> {
            Class<?> c = klasse;
            // The first declaration found from the class upward wins, so a subclass field hides a
            // superclass field with the same name.
            while (c != null) {
                try {
                    Field f = c.getDeclaredField(name);
                    f.setAccessible(true);
                    return f;
                } catch (NoSuchFieldException e) {
                    c = c.getSuperclass();
                }
            }
            return null;
        });
    }

    @SuppressWarnings("unchecked")
    public static <T> T feld(Object objekt, String name) {
        if (objekt == null)
            return null;
        // The lookup uses the object's runtime class, not the declared type at the call site.
        Field f = feldVon(objekt.getClass(), name);
        try {
            return f == null ? null : (T) f.get(objekt);
        } catch (IllegalAccessException e) {
            return null;
        }
    }

    @SuppressWarnings("unchecked")
    public static <T> T statisch(Class<?> klasse, String name) {
        Field f = feldVon(klasse, name);
        try {
            return f == null ? null : (T) f.get(null);
        } catch (IllegalAccessException e) {
            return null;
        }
    }

    /** Setzt ein Feld; nicht setzbare Felder werden nur protokolliert. */
    public static void setzen(Object objekt, String name, Object wert) {
        // A null object or missing field is ignored silently; only an access failure is logged.
        Field f = objekt == null ? null : feldVon(objekt.getClass(), name);
        try {
            if (f != null)
                f.set(objekt, wert);
        } catch (IllegalAccessException e) {
            Bus.LOG.debug("Feld {} nicht setzbar", name);
        }
    }

    public static Object aufruf(Object ziel, String name, Class<?>[] typen, Object... werte) {
        for (Class<?> c = ziel.getClass(); c != null; c = c.getSuperclass()) {
            try {
                // The parameter types must match the declaration exactly; subtypes or boxed forms
                // are not matched.
                Method m = c.getDeclaredMethod(name, typen);
                m.setAccessible(true);
                // An exception thrown by the invoked method arrives as InvocationTargetException,
                // which is caught below and rethrown wrapped in RuntimeException.
                return m.invoke(ziel, werte);
            } catch (NoSuchMethodException e) {
                // in der Oberklasse weitersuchen
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException(e);
            }
        }
        // Reached only when no class up the hierarchy declares a matching method.
        throw new RuntimeException("Methode fehlt: " + name);
    }
}
