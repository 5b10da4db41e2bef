/*
 * Serializable student goal with planned dates, level, reward and punish text.
 */
package com.quadevel.jsedu.pojo;

import com.quadevel.jsedu.app.Constants;

import java.io.Serializable;

public class StuTarget implements Serializable {
    public String targetId;
    public String stuId;
    public String targetName;
    public String planDate;
    public String planEndDate;
    public String level;
    /**
     * New targets start in Constants.STATE_PLAN until changed.
     */
    public String state = Constants.STATE_PLAN;
    public String reward;
    public String punish;
    public String weekDate;
    public String lmTime;
    public String createTime;
    /**
     * A boxed Boolean, so it can be null as well as true or false.
     */
    public Boolean isIgnore;
}
