/*
 * Time-record query for one student between fromTime and toTime.
 */
package com.quadevel.jsedu.bean.time;

public class QueryTimeRecordReq {
    public String stuId;
    public String fromTime;
    public String toTime;
}
