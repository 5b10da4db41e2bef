/*
 * Wraps one search string, which is set in the constructor.
 */
package com.quadevel.jsedu.bean;

public class SearchKey {
    public String key;

    public SearchKey(String key) {
        this.key = key;
    }
}
