package com.solbelor.sdk.util;

public class StringUtil {

    /** True when the string is not null and not only whitespace. */
    public static boolean hasText(String text) {
        return text != null && text.trim().length() > 0;
    }
}
