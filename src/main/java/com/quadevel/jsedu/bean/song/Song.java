/*
 * Song, singer, album and path strings, plus an int duration.
 */
package com.quadevel.jsedu.bean.song;

public class Song {
    public String song;
    public String singer;
    public String album;
    public String path;
    public int duration;
}
