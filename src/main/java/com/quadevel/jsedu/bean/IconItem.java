/*
 * Plain holder of an int resourceId paired with a name string.
 */
package com.quadevel.jsedu.bean;

public class IconItem {
    public int resourceId;
    public String name;
}
