package com.quadevel.jsedu.app;

/**
 * App-wide settings and option lists.
 */
public class Constants {

    /** The backend's address: the backend replacement on this machine. */
    public static final String BASE_URL = "http://127.0.0.1:8086/";

    public static final boolean isDebug = false;

    public static final String QQ_APPID = "YOUR_QQ_APP_ID";

    /** States of a target or a time record. */
    public static final String STATE_PLAN = "plan";
    public static final String STATE_GOING = "going";
    public static final String STATE_FINISH = "finish";

    public static final String[] course_table_names = {"语文", "数学", "英语", "物理", "化学", "生物", "历史", "地理", "政治", "体育", "音乐", "美术"};

    /**
     * Index-aligned with gradeOptions1ItemKeys: the label at position i is sent as the key at i,
     * e.g. 初一 -> g7.
     */
    public static final String[] gradeOptions1Items = {"一年级", "二年级", "三年级", "四年级", "五年级", "六年级",
            "初一", "初二", "初三", "高一", "高二", "高三"};
    public static final String[] gradeOptions1ItemKeys = {"g1", "g2", "g3", "g4", "g5", "g6",
            "g7", "g8", "g9", "g10", "g11", "g12"};

    /**
     * Same pairing: 女 -> f, 男 -> m. Keep both arrays the same length and order.
     */
    public static final String[] sexOptions1Items = {"女", "男"};
    public static final String[] sexOptions1ItemKeys = {"f", "m"};
}
