/*
 * Maps a Calendar day to a Monday-first index from 0 to 6. It uses that index either to colour
 * today's label in a seven-cell week view, or to return the Chinese weekday name for a Calendar or
 * a parsed date string.
 */
package com.quadevel.jsedu.bus;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.quadevel.jsedu.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class WeekBus {
    private static int[] WEEK_IDS = new int[]{R.id.weekTv1, R.id.weekTv2, R.id.weekTv3,
            R.id.weekTv4, R.id.weekTv5, R.id.weekTv6, R.id.weekTv7};
    private static String[] WEEK_NAMES = new String[]{"周一", "周二", "周三", "周四", "周五", "周六", "周日"};
    public static void setCurrWeek(View weekView) {
        Context context = weekView.getContext();
        Calendar currDate = Calendar.getInstance();
        // DAY_OF_WEEK runs from Sunday 1 to Saturday 7, so subtracting 2 and wrapping mod 7 makes
        // Monday 0: Monday 2 gives 0, and Sunday 1 gives (1-2+7)%7 = 6.
        int week = (currDate.get(Calendar.DAY_OF_WEEK) - 2 + 7) % 7;
        for(int i=0; i<WEEK_IDS.length; i++) {
            boolean isToday = i == week;
            // weekView must contain all seven ids, or findViewById returns null and the next line
            // throws.
            TextView textView = weekView.findViewById(WEEK_IDS[i]);
            textView.setTextColor(isToday ? Color.parseColor("#FFBD27") : context.getResources().getColor(R.color.black));
        }

    }

    public static String getWeekText(Calendar calendar) {
        int week = (calendar.get(Calendar.DAY_OF_WEEK) - 2 + 7) % 7;
        return WEEK_NAMES[week];
    }

    public static String getWeekTextByStr(SimpleDateFormat sdf,String date) {
        try {
            Date d = sdf.parse(date);
            if(null!=d){
                Calendar calendar=Calendar.getInstance();
                calendar.setTime(d);
                int week = (calendar.get(Calendar.DAY_OF_WEEK) - 2 + 7) % 7;
                // WEEK_NAMES uses the same Monday-first order as the index computed above.
                return WEEK_NAMES[week];
            }else{
                return "" ;
            }
        } catch (ParseException e) {
            e.printStackTrace();
            // A date that cannot be parsed returns an empty string instead of throwing.
            return "" ;
        }
    }
}
