package com.quadevel.jsedu.bus;

import com.quadevel.jsedu.pojo.CourseTableItem;
import com.quadevel.jsedu.util.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Builds the cells of the weekly grid: 2 大节 (durationType 1 and 2) x 7 weekdays (0 = 周一).
 */
public class CouseTableBus {

    /**
     * A blank table: one empty cell (an add slot) per weekday in each 大节.
     */
    public static List<CourseTableItem> getDefCourseTableItems() {
        List<CourseTableItem> items = new ArrayList<>();
        // Yields 14 cells with orderId 0: durationType 1 for weekdays 0..6, then durationType 2
        // for weekdays 0..6.
        for (int durationType = 1; durationType <= 2; durationType++) {
            for (int weekday = 0; weekday < 7; weekday++) {
                items.add(newItem(weekday, durationType, 0));
            }
        }
        return items;
    }

    /**
     * The cells of one 大节 as 7 columns (周一..周日), each ordered by orderId. With addSlot (the add and
     * edit screens) the empty cells are left out and every column ends with a new empty cell carrying
     * the next orderId, for adding a course there; it is not part of the given list until picked.
     */
    public static ArrayList<ArrayList<CourseTableItem>> getTableItemsByType(List<CourseTableItem> items, int durationType, boolean addSlot) {
        ArrayList<ArrayList<CourseTableItem>> groups = new ArrayList<>();
        for (int weekday = 0; weekday < 7; weekday++) {
            ArrayList<CourseTableItem> group = new ArrayList<>();
            int nextOrderId = 0;
            // A null items list gives seven columns, each empty or holding only the add cell.
            if (items != null) {
                for (CourseTableItem item : items) {
                    // Cells with a null durationType or weekday are never placed in any column.
                    if (item.durationType != null && item.durationType == durationType
                            && item.weekday != null && item.weekday == weekday
                            && !(addSlot && StringUtils.isEmpty(item.courseName))) {
                        group.add(item);
                        // nextOrderId is one past the largest orderId kept, e.g. orders 0 and 2
                        // give 3. A null orderId counts as 0.
                        nextOrderId = Math.max(nextOrderId, orderOf(item) + 1);
                    }
                }
            }
            Collections.sort(group, (a, b) -> orderOf(a) - orderOf(b));
            // Appended after sorting, so the add cell is always last in its column.
            if (addSlot) {
                group.add(newItem(weekday, durationType, nextOrderId));
            }
            groups.add(group);
        }
        return groups;
    }

    private static int orderOf(CourseTableItem item) {
        return item.orderId == null ? 0 : item.orderId;
    }

    private static CourseTableItem newItem(int weekday, int durationType, int orderId) {
        CourseTableItem item = new CourseTableItem();
        item.weekday = weekday;
        item.durationType = durationType;
        item.orderId = orderId;
        return item;
    }
}
