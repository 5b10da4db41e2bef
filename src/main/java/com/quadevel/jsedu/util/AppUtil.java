package com.quadevel.jsedu.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class AppUtil {

    /** The version name shown to the user, e.g. "V1.0". */
    public static String getVersionInfo(Context context) {
        try {
            return "V" + context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // An unknown package name yields an empty string.
            return "";
        }
    }
}
