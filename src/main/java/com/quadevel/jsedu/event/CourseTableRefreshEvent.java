/*
 * Event with no data; CourseFragment reloads its course tables when it receives one on the main
 * thread.
 */
package com.quadevel.jsedu.event;

public class CourseTableRefreshEvent {
    public CourseTableRefreshEvent(){}
}
