package com.quadevel.jsedu.util;

import android.content.Context;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.view.TimePickerView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Date, hour-minute and single-choice pickers. The TimePickerView arguments are the callers' old
 * fields; a new picker is built on every call.
 */
public class PickViewUtil {

    public interface OnTimePickerSelectListener {
        void onTimeItemSelect(String time);
    }

    public interface OnPickerSelectListener {
        void onSingleItemSelect(int index);
    }

    /** Year-month-day picker starting at currTime (today when empty or unreadable). */
    public static void showTimePicker(TimePickerView pvTime, String currTime, SimpleDateFormat sdf, Context context,
                                      OnTimePickerSelectListener listener) {
        showTimePicker(pvTime, currTime, null, sdf, context, listener);
    }

    /** The same, shown inside decorView (e.g. a dialog's view) when it is given. */
    public static void showTimePicker(TimePickerView pvTime, String currTime, ViewGroup decorView, SimpleDateFormat sdf,
                                      Context context, OnTimePickerSelectListener listener) {
        // The flags are year, month, day, hour, minute, second, so only the date wheels show.
        show(new boolean[]{true, true, true, false, false, false}, null, currTime, decorView, sdf, context, listener);
    }

    /** Hour-minute picker with a title. */
    public static void showHourMinTimePicker(TimePickerView pvTime, String title, String currTime, SimpleDateFormat sdf,
                                             Context context, OnTimePickerSelectListener listener) {
        // Only the hour and minute wheels show.
        show(new boolean[]{false, false, false, true, true, false}, title, currTime, null, sdf, context, listener);
    }

    private static void show(boolean[] type, String title, String currTime, ViewGroup decorView, SimpleDateFormat sdf,
                             Context context, OnTimePickerSelectListener listener) {
        Calendar calendar = Calendar.getInstance();
        // An empty or unreadable currTime leaves the calendar at now, so the picker opens on the
        // current moment.
        if (!StringUtils.isEmpty(currTime)) {
            try {
                calendar.setTime(sdf.parse(currTime));
            } catch (ParseException e) {
            }
        }
        // The pick is formatted with the same sdf that read currTime, so the text comes back in
        // the same form it was given in.
        TimePickerBuilder builder = new TimePickerBuilder(context, (date, v) -> listener.onTimeItemSelect(sdf.format(date)))
                .setType(type)
                .setDate(calendar);
        if (title != null) {
            builder.setTitleText(title);
        }
        if (decorView != null) {
            builder.setDecorView(decorView);
        }
        builder.build().show();
    }

    /** A list of names to pick one from; the item whose key is currKey starts checked. */
    public static void showSinglePicker(String[] names, String[] keys, String currKey, Context context,
                                        OnPickerSelectListener listener) {
        // -1 leaves nothing checked when currKey is null or not among keys. There is no break, so
        // with duplicate keys the last match wins. A null entry in keys throws.
        int checked = -1;
        for (int i = 0; i < keys.length; i++) {
            if (keys[i].equals(currKey)) {
                checked = i;
            }
        }
        new AlertDialog.Builder(context)
                .setSingleChoiceItems(names, checked, (dialog, which) -> {
                    // Closes on the first tap and then reports the index into names, so there is
                    // no confirm button.
                    dialog.dismiss();
                    listener.onSingleItemSelect(which);
                })
                .show();
    }

    /** The name paired with key, or "" when the key is not among keys. */
    public static String getNameByKey(String key, String[] names, String[] keys) {
        // names and keys are paired by index, and the first matching key wins. names must be at
        // least as long as keys.
        for (int i = 0; i < keys.length; i++) {
            if (keys[i].equals(key)) {
                return names[i];
            }
        }
        return "";
    }
}
