package com.torvoro.preschool.entity;

import java.io.Serializable;

/**
 * 签到数据. Only used as the parameter type of CalendarGridViewAdapter.setList.
 */
public class CheckingBean implements Serializable {
}
