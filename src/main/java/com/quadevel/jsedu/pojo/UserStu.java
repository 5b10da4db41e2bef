/*
 * Plain student profile under a user, with lists of file URLs and course names.
 */
package com.quadevel.jsedu.pojo;

import java.util.List;

public class UserStu {
    public String userId;

    public String stuId;
    public String phone;
    public String stuName;
    public Integer age;
    public String birthday;
    public String sex;
    public String grade;
    public String school;
    public String timeModelId;
    public String photo;

    public List<String> fileUrls;
    public List<String> courseNames;
}
