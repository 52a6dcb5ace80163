/*
 * Declares a type-level annotation that carries an array of build numbers. CLASS retention keeps
 * it in class files, but reflection can't read it at run time.
 */
package com.lorradex.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Build numbers stamped on a class of the render and tracking part.
 */
@Documented
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface BuildInfo {
    int[] value();
}
