/*
 * Makes ids from random type-4 UUIDs, in their 36-character hyphenated text form.
 */
package com.lorradex.util;

import java.util.UUID;

public class IdGenerator {
    // A random id, unique per call.
    public static String newId() {
        return UUID.randomUUID().toString();
    }
}
