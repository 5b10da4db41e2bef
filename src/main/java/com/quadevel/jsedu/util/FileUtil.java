package com.quadevel.jsedu.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Local file helpers: names from paths or URLs, copying and deleting.
 */
public class FileUtil {

    /** The last segment of a path or URL, without a query. */
    public static String getFileName(String path) {
        if (path == null) {
            return null;
        }
        // The query is dropped first, so a '/' inside it can't pick the name.
        int q = path.indexOf('?');
        if (q >= 0) {
            path = path.substring(0, q);
        }
        // E.g. "a/b.png?x=1" gives "b.png". With no '/' the whole string is returned; a trailing
        // '/' gives "".
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public static List<String> getFileNames(List<String> paths) {
        List<String> names = new ArrayList<>();
        for (String path : paths) {
            names.add(getFileName(path));
        }
        return names;
    }

    /** Deletes a file or a folder with everything in it. */
    public static void deleteDir(String path) {
        deleteFile(new File(path));
    }

    private static void deleteFile(File file) {
        // listFiles is null for a plain file or a missing path, so only the delete below runs.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                // Children go first, because a folder must be empty to be deleted.
                deleteFile(child);
            }
        }
        // The result is ignored; whatever can't be deleted stays, silently.
        file.delete();
    }

    /** Copies src to dst, making dst's folder. */
    public static void copyFile(File src, File dst) {
        File parent = dst.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        // An existing dst is overwritten. A missing src fails before dst is opened.
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dst)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
        } catch (IOException e) {
            // Errors are only printed, so the caller can't tell a copy failed.
            e.printStackTrace();
        }
    }

    /** Copies the named files of srcDir into dstDir. */
    public static void copyFiles(String srcDir, List<String> names, String dstDir) {
        for (String name : names) {
            // A failed file doesn't stop the rest.
            copyFile(new File(srcDir, name), new File(dstDir, name));
        }
    }
}
