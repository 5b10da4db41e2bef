/*
 * Plain VIP plan entry; the boxed price, originPrice and isActive fields may be null.
 */
package com.quadevel.jsedu.pojo;

public class VipConfig {
    public String vipId;
    public String vipType;
    public String vipName;
    public String vipUnit;
    public String vipUnitName;
    public String vipDesc;
    public Integer vipNumber;
    public Float price;
    public Float originPrice;
    public Integer orderId;
    public Boolean isActive;
}
