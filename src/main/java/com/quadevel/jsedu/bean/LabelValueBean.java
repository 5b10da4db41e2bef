/*
 * Plain label and value string pair: the empty constructor leaves both null, the other sets both.
 */
package com.quadevel.jsedu.bean;

public class LabelValueBean {
    public String label;
    public String value;

    public LabelValueBean() {
    }

    public LabelValueBean(String label, String value) {
        this.label = label;
        this.value = value;
    }
}
