/*
 * Static methods: one splits a command on spaces, one is empty.
 */
package com.quadevel.jsedu.bus;

/**
 * 视频处理类
 */
public class VideoBus {

    public static void runFFmpegRxJava(String ffmpegCmd) {
        ffmpegCmd.split(" ");
    }

    /**
     * 取消执行ffmpeg
     */
    public static void cancelFFmpeg() {
    }
}
