/*
 * Holds one points row in one of two shapes. A history row has event, time, type and score filled
 * reflectively through the empty constructor, since the class has no setters. A rule row is built
 * in code with event, points per action and the cap.
 */
package com.torvoro.preschool.entity;

/**
 * 积分明细 row (score/detail, filled by Gson: event, time, type, score), or a 积分规则 row built in
 * the app (event, getScore, getScoreMax).
 */
public class MyClaclus {
    private String event;
    private String time;
    /**
     * Contains "get" for points earned, anything else for points spent.
     */
    private String type = "";
    private String score;
    private String getScore;
    private String getScoreMax;

    public MyClaclus() {
    }

    public MyClaclus(String event, String getScore, String getScoreMax) {
        this.event = event;
        this.getScore = getScore;
        this.getScoreMax = getScoreMax;
    }

    public String getEvent() {
        return event;
    }

    public String getTime() {
        return time;
    }

    public String getType() {
        return type;
    }

    public String getScore() {
        return score;
    }

    public String getGetScore() {
        return getScore;
    }

    public String getGetScoreMax() {
        return getScoreMax;
    }
}
