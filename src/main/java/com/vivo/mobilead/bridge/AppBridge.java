/*
 * Runtime annotation on an interface naming the implementing class that AppInterfaceFactory loads
 * by name.
 */
package com.vivo.mobilead.bridge;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 *
 * 描述：标记插入口
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface AppBridge {

	String entryClass() default "";
}
