// Stand-in for the news module's number helper (com.utan.app.toutiao.utils.NumberUtils).
package com.utan.app.toutiao.utils;

public class NumberUtils {

    /** The int a text holds; 0 for null or text that is not a whole number. */
    public static int transformatInt(String value) {
        if (value == null) {
            return 0;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
