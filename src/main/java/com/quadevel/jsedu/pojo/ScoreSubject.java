/*
 * Serializable holder linking a student and phone to a courseNames string.
 */
package com.quadevel.jsedu.pojo;

import java.io.Serializable;

public class ScoreSubject implements Serializable {

    public String stuId;
    public String phone;
    public String lmTime;
    public String courseNames;
}
