/*
 * Plain record of one timed slot with content and state.
 */
package com.quadevel.jsedu.pojo;

public class TimeDetail {
    public String detailId;
    public String startTime;
    public String endTime;
    public String content;
    public String state;
}
