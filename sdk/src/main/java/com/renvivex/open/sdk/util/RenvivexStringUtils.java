/*
 * Small string helpers: isEmpty treats null and "" alike, and setJoin joins in the set's iteration
 * order.
 */
package com.renvivex.open.sdk.util;

import java.util.Set;

public abstract class RenvivexStringUtils {

    public static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }

    public static String setJoin(Set<String> values, String separator) {
        return String.join(separator, values);
    }
}
