/*
 * Runtime-retained marker for listener methods. Both attributes have defaults, so a bare
 * annotation means NORMAL priority and receiveCanceled false.
 */
package de.calsator.neofab.bus.api;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Markiert eine Hörer-Methode mit genau einem Ereignis-Parameter; {@code Bus.register} liest sie zur Laufzeit. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface SubscribeEvent {

    EventPriority priority() default EventPriority.NORMAL;

    boolean receiveCanceled() default false;
}
