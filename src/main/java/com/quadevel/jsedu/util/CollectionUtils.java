/*
 * Null-tolerant helpers for emptiness checks and fresh ArrayList copies.
 */
package com.quadevel.jsedu.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class CollectionUtils {

    public static boolean isEmpty(Collection<?> list) {
        // A null collection counts as empty.
        return list == null || list.isEmpty();
    }

    public static <T> ArrayList<T> convArrayList(List<T> list) {
        // A null list gives a new empty list; otherwise the result is a shallow copy, so changing
        // it leaves the argument untouched.
        return list == null ? new ArrayList<T>() : new ArrayList<T>(list);
    }

    public static <T> List<T> copyList(List<T> list) {
        return convArrayList(list);
    }
}
