package com.quadevel.jsedu.bean;

/**
 * A backend reply with one value.
 */
public class BaseResult<T> {
    /**
     * Fields are named as the JSON keys, and Gson fills them by name.
     */
    public boolean is_success;
    public T data;
    public String rtn_message;
}
