/*
 * Plain VIP status for a phone, with type and date range.
 */
package com.quadevel.jsedu.pojo;

public class UserVip {
    public String phone;
    public boolean isVip;
    public String vipType;
    public String vipStartDate;
    public String vipEndDate;

}
