/*
 * Runtime-retained class marker that carries a mod id and the physical sides it applies to.
 */
package de.calsator.neofab.fml.common;

import de.calsator.neofab.api.distmarker.Dist;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Kennzeichnet eine Klasse mit statischen {@code @SubscribeEvent}-Methoden. Eingetragen wird sie über
 * {@code custom.neofab.abonnenten/klientAbonnenten} in {@code fabric.mod.json}.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface EventBusSubscriber {

    String modid() default "";

    /**
     * Defaults to both physical sides, so leaving it unset covers client and dedicated server
     * alike.
     */
    Dist[] value() default {Dist.CLIENT, Dist.DEDICATED_SERVER};
}
