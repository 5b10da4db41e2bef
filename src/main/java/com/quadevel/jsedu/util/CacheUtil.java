package com.quadevel.jsedu.util;

import java.io.File;
import java.util.Locale;

/**
 * Sizes of cache folders.
 */
public class CacheUtil {

    /** Total size in bytes of a file or of everything below a folder. */
    public static long getFileSize(File file) throws Exception {
        // A missing root throws. So does any child that vanishes after listing, which aborts the
        // whole sum.
        if (!file.exists()) {
            throw new Exception("no such file: " + file);
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        // listFiles returns null for an unreadable folder, which then counts as 0 bytes.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFileSize(child);
            }
        }
        return size;
    }

    /** Bytes as text with a unit: "0KB", "512B", "1.50MB", ... */
    public static String formetFileSize(long size) {
        // Zero is "0KB", while 1 to 1023 show as bytes, e.g. 512 gives "512B".
        if (size == 0) {
            return "0KB";
        }
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            // Locale.US keeps a dot as the decimal mark; e.g. 1536 gives "1.50KB".
            return String.format(Locale.US, "%.2f", size / 1024.0) + "KB";
        } else if (size < 1024 * 1024 * 1024) {
            return String.format(Locale.US, "%.2f", size / (1024.0 * 1024)) + "MB";
        }
        return String.format(Locale.US, "%.2f", size / (1024.0 * 1024 * 1024)) + "GB";
    }
}
