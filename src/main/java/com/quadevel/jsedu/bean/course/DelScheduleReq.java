/*
 * Body for deleteCourseTable, naming the table and the student it belongs to.
 */
package com.quadevel.jsedu.bean.course;

public class DelScheduleReq {
    public String tableId;
    public String stuId;
}
