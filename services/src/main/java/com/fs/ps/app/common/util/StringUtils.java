/*
 * Null-safe emptiness test; a whitespace-only string counts as not empty.
 */
package com.fs.ps.app.common.util;

public final class StringUtils {

    private StringUtils() {
    }

    public static boolean isNotEmpty(final String value) {
        return value != null && !value.isEmpty();
    }
}
