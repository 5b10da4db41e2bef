/*
 * Reply holding two int counts: targetCount and studyCount.
 */
package com.quadevel.jsedu.bean.target;

public class QueryTargetRes {
    public int targetCount;
    public int studyCount;
}
