/*
 * Event that carries one public string, selectFileUrl, set from the constructor's argument.
 */
package com.quadevel.jsedu.event;

public class AudioRefreshEvent {
    public AudioRefreshEvent(String select) {
        selectFileUrl = select;
    }
    public String selectFileUrl;
}
