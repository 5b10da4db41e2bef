package com.quadevel.jsedu.bean;

import java.util.List;

/**
 * A backend reply with a list.
 */
public class BaseListResult<T> {
    /**
     * Field names are the reply's JSON keys, which Gson maps by name.
     */
    public boolean is_success;
    public List<T> dataList;
}
