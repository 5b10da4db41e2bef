/*
 * Plain record for one student fault entry: question types, subject, reason, tags, favourite flag,
 * and two file lists beside the fileNames string.
 */
package com.quadevel.jsedu.pojo;

import java.util.ArrayList;
import java.util.List;

public class StuFault {
    public String faultId;
    public String stuId;
    public String quesTypes;
    public String faultSubject;
    public String faultName;
    public String fileNames;
    public String faultReason;
    public String faultTags;
    public boolean isFav;
    public List<String> deleteFiles;
    public String content;
    public String lmTime;
    public String faultDesc;
    public String createDate;
    public String createTime;
    public ArrayList<String> fileUrls;
}
