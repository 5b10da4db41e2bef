package com.quadevel.jsedu.util;

public class StringUtils {

    public static boolean isEmpty(String str) {
        // Whitespace-only text counts as empty.
        return str == null || str.trim().length() == 0;
    }

    /** The last part of a path or URL. */
    public static String getFileNameByUrl(String url) {
        if (isEmpty(url)) {
            // Null, blank or whitespace input comes back unchanged.
            return url;
        }
        // "a/b/c.png" gives "c.png". With no '/' the whole text comes back, and a trailing '/'
        // gives "".
        return url.substring(url.lastIndexOf('/') + 1);
    }

    /** The number in the text, or 0 when there is none. */
    public static int getIntByString(String str) {
        try {
            // Null, "1.5" or a value beyond int range is caught and gives 0.
            return Integer.parseInt(str.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /** The number in the text, or 0 when there is none. */
    public static float getFloatByString(String str) {
        try {
            // Float.parseFloat also accepts "NaN", "Infinity" and "2f", which come back as those
            // values rather than 0.
            return Float.parseFloat(str.trim());
        } catch (Exception e) {
            return 0;
        }
    }
}
