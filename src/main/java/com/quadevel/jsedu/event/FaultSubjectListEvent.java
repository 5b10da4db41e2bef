/*
 * Event with no fields, so only its type can tell it apart from other events.
 */
package com.quadevel.jsedu.event;

public class FaultSubjectListEvent {
    public FaultSubjectListEvent(){}
}
