/*
 * Per-subject max, min and average score, each kept as a string.
 */
package com.quadevel.jsedu.bean.score;

public class ScoreStatBean {
    public String examSubject;
    public String maxScore;
    public String minScore;
    public String aveScore;
}
