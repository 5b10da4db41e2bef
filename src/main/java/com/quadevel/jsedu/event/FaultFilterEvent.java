/*
 * Event that bundles filter values into public fields set once by the constructor: two string
 * lists, a subject string, and a start and end time.
 */
package com.quadevel.jsedu.event;

import java.util.ArrayList;

public class FaultFilterEvent {
    public ArrayList<String> reasonNames;
    public ArrayList<String> quesTypes;
    public String faultSubject;
    public String startTime;
    public String endTime;

    public FaultFilterEvent(ArrayList<String> reasonNames, ArrayList<String> quesTypes, String startTime, String endTime, String faultSubject) {
        this.reasonNames = new ArrayList<>();
        this.quesTypes = new ArrayList<>();
        // The caller's lists are stored by reference, so later changes to them show through here,
        // and a null argument leaves the field null.
        this.reasonNames = reasonNames;
        this.quesTypes = quesTypes;
        this.faultSubject = faultSubject;
        this.startTime = startTime;
        this.endTime = endTime;
    }
}
