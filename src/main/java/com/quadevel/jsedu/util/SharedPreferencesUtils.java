/*
 * Stores the signed-in parent's phone, nickname and photo and the current child's id, name, photo
 * and course names as strings in the private user_session file. Each setter writes one fixed key,
 * each getter reads it back or null when unset, and clear empties the whole file.
 */
package com.quadevel.jsedu.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the signed-in session (account and current child) across starts.
 */
public class SharedPreferencesUtils {

    /**
     * A separate file from SPUtil's app_settings, so clear here leaves those settings in place.
     */
    private static final String FILE_NAME = "user_session";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    private static void set(Context context, String key, String value) {
        // apply updates the in-memory values at once and writes to disk in the background.
        sp(context).edit().putString(key, value).apply();
    }

    private static String get(Context context, String key) {
        // Unset keys come back as null, not as an empty string.
        return sp(context).getString(key, null);
    }

    public static void setPhone(Context context, String phone) {
        set(context, "phone", phone);
    }

    public static String getPhone(Context context) {
        return get(context, "phone");
    }

    public static void setNickName(Context context, String nickName) {
        set(context, "nickName", nickName);
    }

    public static String getNickName(Context context) {
        return get(context, "nickName");
    }

    public static void setPhotoUrl(Context context, String photoUrl) {
        set(context, "photoUrl", photoUrl);
    }

    public static String getPhotoUrl(Context context) {
        return get(context, "photoUrl");
    }

    public static void setStuId(Context context, String stuId) {
        set(context, "stuId", stuId);
    }

    public static String getStuId(Context context) {
        return get(context, "stuId");
    }

    public static void setStuName(Context context, String stuName) {
        set(context, "stuName", stuName);
    }

    public static void setStuPhoto(Context context, String stuPhoto) {
        set(context, "stuPhoto", stuPhoto);
    }

    /** The current child's course names as a JSON array text. */
    public static void setCourseNames(Context context, String courseNames) {
        set(context, "courseNames", courseNames);
    }

    public static String getCourseNames(Context context) {
        return get(context, "courseNames");
    }

    /**
     * Removes every key of this file, phone and stuId included.
     */
    public static void clear(Context context) {
        sp(context).edit().clear().apply();
    }
}
