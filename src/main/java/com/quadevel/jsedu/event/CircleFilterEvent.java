/*
 * Event that holds a start time and an end time as public strings, both set by the constructor.
 */
package com.quadevel.jsedu.event;

public class CircleFilterEvent {
    public String startTime;
    public String endTime;

    public CircleFilterEvent(String startTime, String endTime) {
        this.startTime = startTime;
        this.endTime = endTime;
    }
}
