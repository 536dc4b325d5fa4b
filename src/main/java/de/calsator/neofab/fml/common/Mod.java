/*
 * Runtime-retained class marker that names a mod id and the physical sides the class is meant for.
 */
package de.calsator.neofab.fml.common;

import de.calsator.neofab.api.distmarker.Dist;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Kennzeichnet eine Mod-Klasse. Das Shim sucht nicht danach: gebaut wird, was {@code fabric.mod.json}
 * unter {@code custom.neofab.mods[].klassen/klient} nennt.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Mod {

    /**
     * Has no default, so every use must name the id.
     */
    String value();

    Dist[] dist() default {Dist.CLIENT, Dist.DEDICATED_SERVER};
}
