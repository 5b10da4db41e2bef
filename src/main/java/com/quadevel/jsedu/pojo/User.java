/*
 * Serializable account record with profile, VIP status, linked students and course names.
 */
package com.quadevel.jsedu.pojo;

import java.io.Serializable;
import java.util.List;

public class User implements Serializable {

    public String userName;
    public String nickName;
    public String password;
    public String currStuId;
    public String city;
    public String photo;
    public String photoUrl;
    public Integer sex;
    public String lmTime;
    public String lmUser;
    public String registerTime;
    public String phone;
    public String wxOpenid;
    public String token;
    public UserVip userVip;
    public List<UserStu> stuList;
    public String courseNames;
    /**
     * Stays false unless a loaded value sets it.
     */
    public boolean alipayEnable = false;
}
