/*
 * Annotation carrying a Dist value, recorded in class files but not kept at runtime.
 */
package de.calsator.neofab.api.distmarker;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface OnlyIn { Dist value(); }
