/*
 * Plain holder of phone, fr, duration, sizeList, filePath, exportPath and videoName.
 */
package com.quadevel.jsedu.bean.ossFc;

import java.util.List;

public class FfmpegCmdLocal {
    public String phone;
    public String fr;
    public String duration;
    public String exportPath;
    public String filePath;
    public String videoName;
    public List<Integer[]> sizeList;
}
