/*
 * Serializable record of one exam score; scoreNum is kept as a string, and files appear both as
 * fileNames and as URL lists.
 */
package com.quadevel.jsedu.pojo;

import java.io.Serializable;
import java.util.List;

public class StuScore implements Serializable {
    public String scoreId;
    public String stuId;
    public String examSubject;
    public String examName;
    public String examDate;
    public String fileNames;
    public List<String> fileUrls;
    public String lmTime;
    public String createTime;
    public String scoreNum;
    public boolean isFav;
    public List<String> deleteFiles;
}
