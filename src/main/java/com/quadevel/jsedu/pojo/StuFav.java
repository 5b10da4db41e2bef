/*
 * Plain favourite record linking a student to an item by linkId and favType.
 */
package com.quadevel.jsedu.pojo;

public class StuFav {
    public String favType;
    public String linkId;
    public String stuId;
    public String lmTime;
    public String createTime;
    /**
     * The two known favType values.
     */
    public static final String[] favTypes = {"fault", "score"};
}
