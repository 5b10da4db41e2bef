/*
 * Phone-number login request with a boolean autoCreate flag.
 */
package com.quadevel.jsedu.bean.user;

public class LoginPhoneReq {
    public String phoneNum;
    public boolean autoCreate;
}
