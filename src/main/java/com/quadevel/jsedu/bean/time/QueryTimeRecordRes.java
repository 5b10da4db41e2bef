/*
 * Finished and unfinished counts, a float finishRate, and the unfinished TimeRecord entries.
 */
package com.quadevel.jsedu.bean.time;

import com.quadevel.jsedu.pojo.TimeRecord;

import java.util.List;

public class QueryTimeRecordRes {
    public int finishCount;
    public int unfinishCount;
    public float finishRate;
    public List<TimeRecord> unfinishList;
}
