/*
 * Serializable school record; only schoolId and schoolName are publicly readable.
 */
package com.quadevel.jsedu.pojo;

import java.io.Serializable;

public class School implements Serializable {
    public String schoolId;
    private String createTime;
    private String lmTime;
    public String schoolName;
}
