/*
 * Plain question-type record, ordered by orderId and owned by stuId and phone.
 */
package com.quadevel.jsedu.pojo;

/**
 * 问题类型
 */
public class QuestionType {
    public String id;
    public Integer orderId;
    public String typeName;
    public String stuId;
    public String phone;
}
