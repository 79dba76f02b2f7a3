/*
 * Holds the logged-in user's profile, filled reflectively from the login and info answers; the
 * class has no setters. Several String fields start as "0", so when the answer omits them a caller
 * comparing with equals gets a value instead of null. The id, role, score and the counts default
 * to 0. Being Serializable, the whole object can be passed in an Intent or Bundle extra.
 */
package com.torvoro.preschool.entity;

import java.io.Serializable;

/**
 * 登录用户 (login, my/info). Filled by Gson. sign is the session token. The strings callers
 * compare with equals default to non-null values.
 */
public class User implements Serializable {
    private int id;
    /**
     * This field has no default, so it is null when the answer lacks it, and any equals call on it
     * then throws.
     */
    private String sign;
    private String nickname;
    private String headimgurl;
    private String phone;
    private String address;
    /**
     * Location ids, "0" = not set.
     */
    private String province = "0";
    private String city = "0";
    private String area = "0";
    /**
     * 宝宝姓名, 幼儿园, 班级
     */
    private String c_name;
    /**
     * preschool and c_class have no default and stay null when absent, unlike the "0"-defaulted
     * strings around them.
     */
    private String preschool;
    private String c_class;
    /**
     * Epoch seconds, "0" = not set.
     */
    private String c_birthday = "0";
    private String c_sex = "0";
    /**
     * A plain int, so a missing community reads as 0 rather than null.
     */
    private int community_id;
    /**
     * 1 = 认证园长
     */
    private int role;
    private int score;
    /**
     * "0" 未申请, "1" 审核中, "2" 已通过, "3" 未通过
     */
    private String apply_status = "0";
    /**
     * fans and like are ints, while flower is a String defaulting to "0", so the three are read
     * and compared differently.
     */
    private int fans;
    private int like;
    private String flower = "0";
    /**
     * 头像框 image URL, empty = none.
     */
    private String border;

    public int getId() {
        return id;
    }

    public String getSign() {
        return sign;
    }

    public String getNickname() {
        return nickname;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public String getPhone() {
        return phone;
    }

    public String getAddress() {
        return address;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getArea() {
        return area;
    }

    public String getC_name() {
        return c_name;
    }

    public String getPreschool() {
        return preschool;
    }

    public String getC_class() {
        return c_class;
    }

    public String getC_birthday() {
        return c_birthday;
    }

    public String getC_sex() {
        return c_sex;
    }

    public int getCommunity_id() {
        return community_id;
    }

    public int getRole() {
        return role;
    }

    public int getScore() {
        return score;
    }

    public String getApply_status() {
        return apply_status;
    }

    public int getFans() {
        return fans;
    }

    public int getLike() {
        return like;
    }

    public String getFlower() {
        return flower;
    }

    public String getBorder() {
        return border;
    }
}
