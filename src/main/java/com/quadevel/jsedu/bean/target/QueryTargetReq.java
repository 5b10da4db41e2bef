/*
 * Target query by student, target id, time range, and page number and size.
 */
package com.quadevel.jsedu.bean.target;

public class QueryTargetReq {
    public String stuId;
    public String targetId;
    public String fromTime;
    public String toTime;
    public int page_no;
    public int page_size;
}
