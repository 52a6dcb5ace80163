/*
 * Loads the class by name and calls its no-argument constructor. A missing class, a missing
 * constructor or one that throws all end as ReflectiveOperationException.
 */
package com.vivo.mobilead.utils;

/**
 * Creates classes by name, for the parts that are joined at run time.
 */
public class ReflectUtils {

    public static Object newInstance(String className) throws ReflectiveOperationException {
        return Class.forName(className).getDeclaredConstructor().newInstance();
    }
}
