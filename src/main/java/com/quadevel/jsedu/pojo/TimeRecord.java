/*
 * Serializable record of one slot's outcome on a given date.
 */
package com.quadevel.jsedu.pojo;

import com.quadevel.jsedu.app.Constants;

import java.io.Serializable;

public class TimeRecord implements Serializable {
    public String recordId;
    public String detailId;
    public String recordDate;
    public String stuId;
    public String lmTime;
    public String phone;
    /**
     * Records start in Constants.STATE_PLAN until changed.
     */
    public String state = Constants.STATE_PLAN;
    public String content;
}
