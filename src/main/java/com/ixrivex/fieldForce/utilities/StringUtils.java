/*
 * Two static string helpers that accept null: an emptiness test that only looks at length, and a
 * padder that centres text in a fixed width.
 */
package com.ixrivex.fieldForce.utilities;

/**
 * Small null-safe string helpers.
 */
public class StringUtils {

    /**
     * True for null and for "" (a string of spaces is not empty).
     */
    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    /**
     * Pads the text with spaces on both sides to the given width, the extra space going to the
     * right: center("ab", 5) gives " ab  ". Text as wide as the width or wider, and null, come back
     * unchanged.
     */
    public static String center(String text, int width) {
        // A width of zero or below also returns the text as it is.
        if (text == null || width <= text.length()) {
            return text;
        }
        // Example: center("abc", 8) has padding 5, left 5/2 = 2 and right 5 - 2 = 3, giving "  abc
        // ".
        int padding = width - text.length();
        int left = padding / 2;
        StringBuilder sb = new StringBuilder(width);
        for (int i = 0; i < left; i++) {
            sb.append(' ');
        }
        sb.append(text);
        for (int i = 0; i < padding - left; i++) {
            sb.append(' ');
        }
        return sb.toString();
    }
}
