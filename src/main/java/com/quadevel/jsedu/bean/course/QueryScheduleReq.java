/*
 * Body for queryCourseTables, which carries only the student id.
 */
package com.quadevel.jsedu.bean.course;

public class QueryScheduleReq {
    public String stuId;
}
