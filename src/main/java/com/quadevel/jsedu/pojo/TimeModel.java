package com.quadevel.jsedu.pojo;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable named schedule for a student, made of TimeDetail slots.
 */
public class TimeModel implements Serializable {
    public String modelId;
    public String stuId;
    public String modelName;
    public String lmTime;
    public String phone;
    public String createTime;
    /**
     * Null until set, so readers must check for null before iterating.
     */
    public List<TimeDetail> details = null;
    public boolean isCurrent = false;
    public String modelTips;
}
