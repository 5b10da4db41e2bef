/*
 * Links a phone number to a vipId in one request body.
 */
package com.quadevel.jsedu.bean.vip;

public class SaveVipReq {
    public String phone;
    public String vipId;
}
