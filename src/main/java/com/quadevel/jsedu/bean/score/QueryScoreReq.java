/*
 * Score query for one student: time range, subject list, and page number and size.
 */
package com.quadevel.jsedu.bean.score;

import java.util.List;

public class QueryScoreReq {
    public String stuId;
    public String fromTime;
    public String toTime;
    public List<String> courseList;
    public int page_no;
    public int page_size;
}
