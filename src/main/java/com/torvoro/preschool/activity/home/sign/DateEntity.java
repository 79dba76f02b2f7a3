package com.torvoro.preschool.activity.home.sign;

import java.io.Serializable;

/**
 * Date and flags for one calendar cell; isSign holds the server's value for that day, and the grid
 * shows 1 as signed.
 */
public class DateEntity implements Serializable {

    private static final long serialVersionUID = -6053739977785155088L;
    public boolean isSelfMonthDate;

    public boolean isNowDate;
    public int day;
    public int month;
    public int year;
    public int isSign;
    public String weekDay;

}
