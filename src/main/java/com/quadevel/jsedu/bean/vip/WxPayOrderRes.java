/*
 * Reply fields app_id, mch_id, prepay_id, nonceStr, timeStamp and sign, all strings.
 */
package com.quadevel.jsedu.bean.vip;

public class WxPayOrderRes {
    public String app_id;
    public String mch_id;
    public String prepay_id;
    public String nonceStr;
    public String timeStamp;
    public String sign;
}
