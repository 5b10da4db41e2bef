/*
 * Pairs a mobile phone number with an SMS code for verification.
 */
package com.quadevel.jsedu.bean.sms;

public class SmsVerifyReq {
    public String mobilePhoneNumber;
    public String smsCode;
}
