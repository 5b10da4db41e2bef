/*
 * Fault query body: student, subject, reason and question-type lists, time range, and page number
 * and size.
 */
package com.quadevel.jsedu.bean;

import java.util.List;

public class QueryFaultReq {
    public String stuId;
    public String faultSubject;
    public List<String> reasonNames;
    public List<String> quesTypes;
    public String startTime;
    public String endTime;
    public int page_no;
    public int page_size;
}
