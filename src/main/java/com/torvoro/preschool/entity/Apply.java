/*
 * Gson fills an Apply through its no-argument constructor, so keys absent from the JSON keep these
 * initial values. With Gson's default reflective adapter, a key sent as JSON null sets the String
 * field to null instead. Getters only, so the object is read-only after parsing.
 */
package com.torvoro.preschool.entity;

/**
 * 园长认证申请 (apply/log). Filled by Gson; the defaults stand for "never applied".
 */
public class Apply {
    private String name = "";
    private String leader_name = "";
    private String address = "";
    private String province = "0";
    private String city = "0";
    private String area = "0";
    private String school_qualification = "";
    /**
     * "0" 未提交, "1" 审核中, "2" 已通过, "3" 未通过
     */
    private String status = "0";
    private String code = "";
    private String reason = "";

    public String getName() {
        return name;
    }

    public String getLeader_name() {
        return leader_name;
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

    public String getSchool_qualification() {
        return school_qualification;
    }

    public String getStatus() {
        return status;
    }

    public String getCode() {
        return code;
    }

    public String getReason() {
        return reason;
    }
}
