/*
 * Each method parses scoreNum with StringUtils.getFloatByString and formats the result through
 * format.
 */
package com.quadevel.jsedu.util;

import com.quadevel.jsedu.pojo.StuScore;

import java.text.DecimalFormat;
import java.util.List;

/**
 * Highest, lowest and average of a list of scores, as text for the statistics table.
 */
public class NumberUtil {

    public static String getMaxVal(List<StuScore> list) {
        float max = 0;
        for (int i = 0; i < list.size(); i++) {
            float val = StringUtils.getFloatByString(list.get(i).scoreNum);
            // The first element seeds the value, so all-negative scores still work; an empty list
            // returns "0".
            if (i == 0 || val > max) max = val;
        }
        return format(max);
    }

    public static String getMinVal(List<StuScore> list) {
        float min = 0;
        for (int i = 0; i < list.size(); i++) {
            float val = StringUtils.getFloatByString(list.get(i).scoreNum);
            if (i == 0 || val < min) min = val;
        }
        return format(min);
    }

    public static String getAveVal(List<StuScore> list) {
        // This guard avoids 0/0, which would give NaN.
        if (list.isEmpty()) return format(0);
        float sum = 0;
        for (StuScore score : list) {
            sum += StringUtils.getFloatByString(score.scoreNum);
        }
        // For example, 90, 85 and 85 sum to 260, and 260 / 3 = 86.666…, which is formatted as
        // "86.67".
        return format(sum / list.size());
    }

    /** At most two decimals, none when whole: 90, 87.5, 86.67. */
    private static String format(float val) {
        // DecimalFormat uses the default locale's symbols, so the decimal separator may be a
        // comma.
        return new DecimalFormat("0.##").format(val);
    }
}
