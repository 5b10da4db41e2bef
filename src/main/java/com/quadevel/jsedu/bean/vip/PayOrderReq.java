/*
 * Order request holding an int total, a description, a phone and a vipId.
 */
package com.quadevel.jsedu.bean.vip;

public class PayOrderReq {
    public int total;
    public String description;
    public String phone;
    public String vipId;
}
