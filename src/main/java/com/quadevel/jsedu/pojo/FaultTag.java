/*
 * Plain tag record with name and orderId, owned by stuId and phone.
 */
package com.quadevel.jsedu.pojo;

public class FaultTag {
    public String tagId;
    public String tagName;
    public Integer orderId;
    public String stuId;
    public String phone;
}
