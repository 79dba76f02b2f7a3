/*
 * Shows a year/month/day spinner-wheel picker in a dialog and reports the chosen date through an
 * OptionListener. onCreate fills the year wheel with every year from 1950 to the current year, the
 * month wheel with 1 to 12, and the day wheel with the days of the starting month. It then selects
 * the year, month and day given to the constructor. When a year or month scroll ends on a new
 * item, the day wheel gets a new DayAdapter for that year and month and jumps to the first day.
 * The listener is held in a static field, so all instances share it and each constructor call
 * replaces it.
 */
package com.torvoro.preschool.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.TextView;

import antistatic.spinnerwheel.AbstractWheel;
import antistatic.spinnerwheel.OnWheelScrollListener;
import antistatic.spinnerwheel.adapters.AbstractWheelTextAdapter;

import com.example.lx.commlib.utils.DateTimeUtils;
import com.torvoro.preschool.R;

import java.util.ArrayList;
import java.util.List;

public class DatePickDialog extends AlertDialog implements View.OnClickListener {
    private static final String BACK_STACK_NAME = DatePickDialog.class.getSimpleName();


    /**
     * Static: the last listener set, by any instance or by the static setter, is the one every
     * open dialog calls.
     */
    private static OptionListener optionListener;

    // current date情况
    int currentYear, currentMonth, currentDay;

    AbstractWheel wheelYear, wheelMonth, wheelDay;

    TextAdapter adapterYear, adapterMonth;
    DayAdapter adapterDay;

    // 上下文
    Activity context;

    /**
     * year, month and day are the initial selection; month is 1-based and day is the day of the
     * month, since onCreate subtracts one from each to get wheel indexes.
     */
    public DatePickDialog(Activity context, int year, int month, int day, OptionListener optionListener) {
        super(context);
        this.context = context;
        currentYear = year;
        currentMonth = month;
        currentDay = day;
        setOptionListener(optionListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_date_pick);

        findViewById(R.id.layout_rootView).setOnTouchListener(null);
        findViewById(R.id.layout_rootView).setOnClickListener(null);
        findViewById(R.id.layout_rootView).setOnLongClickListener(null);

        findViewById(R.id.tv_cancel).setOnClickListener(this);
        findViewById(R.id.tv_ok).setOnClickListener(this);


        List<String> yearList = new ArrayList<>();
        List<String> monthList = new ArrayList<>();

        // The year list runs from 1950 up to and including the current year, so index i holds year
        // 1950 + i.
        for (int i = 1950; i <= DateTimeUtils.getCurrentYear(); i++) {
            yearList.add(i + "");
        }
        for (int i = 1; i <= 12; i++) {
            monthList.add(i + "");
        }

        wheelYear = (AbstractWheel) findViewById(R.id.spinnerwheel_year);
        adapterYear = new TextAdapter(context);
        adapterYear.setList(yearList);
        wheelYear.setViewAdapter(adapterYear);
        // For any year in the list, year % 1950 equals year - 1950: 2018 gives 68, the index of
        // "2018".
        wheelYear.setCurrentItem(currentYear % 1950);
        // The year wheel stops at its ends, while the month and day wheels wrap around.
        wheelYear.setCyclic(false);
        wheelYear.setVisibleItems(3);
        wheelYear.setInterpolator(new AnticipateOvershootInterpolator());

        wheelMonth = (AbstractWheel) findViewById(R.id.spinnerwheel_month);
        adapterMonth = new TextAdapter(context);
        adapterMonth.setList(monthList);
        wheelMonth.setViewAdapter(adapterMonth);
        // Turns a 1-based month into a 0-based index: 5 % 13 - 1 = 4, the position of "5".
        wheelMonth.setCurrentItem(currentMonth % 13 - 1);
        wheelMonth.setCyclic(true);
        wheelMonth.setVisibleItems(3);
        wheelMonth.setInterpolator(new AnticipateOvershootInterpolator());

        wheelDay = (AbstractWheel) findViewById(R.id.spinnerwheel_day);
        wheelDay.setCyclic(true);
        wheelDay.setVisibleItems(3);
        wheelDay.setInterpolator(new AnticipateOvershootInterpolator());
        // The first day list comes from the constructor's year and month, and currentDay - 1
        // selects that day: day 15 is index 14.
        adapterDay = new DayAdapter(context, currentYear, currentMonth);
        wheelDay.setViewAdapter(adapterDay);
        wheelDay.setCurrentItem(currentDay - 1);

        // preItem records the year index when a scroll starts. -1 means no scroll has started, so
        // a finish without a matching start changes nothing.
        wheelYear.addScrollingListener(new OnWheelScrollListener() {
            int preItem = -1;


            @Override
            public void onScrollingStarted(AbstractWheel wheel) {
                preItem = wheelYear.getCurrentItem();
            }

            @Override
            public void onScrollingFinished(AbstractWheel wheel) {
                if (preItem != -1 && preItem != wheelYear.getCurrentItem()) {
                    // Reads year and month back from the adapters' text. getItemText pads single
                    // digits, e.g. "05", and parseInt still gives 5. Rebuilding the day list gives
                    // February 2020 29 days and February 2021 28.
                    adapterDay = new DayAdapter(context, Integer.parseInt((String) adapterYear.getItemText(wheelYear.getCurrentItem())), Integer.parseInt((String) adapterMonth.getItemText(wheelMonth.getCurrentItem())));
                    wheelDay.setViewAdapter(adapterDay);
                    // 设置日期选择数据后，默认选中第一项
                    wheelDay.setCurrentItem(0);
                }
            }
        });

        // Same rebuild as for the year wheel, triggered by a month change: moving from March to
        // April shrinks the day list from 31 to 30 entries.
        wheelMonth.addScrollingListener(new OnWheelScrollListener() {
            int preItem = -1;

            @Override
            public void onScrollingStarted(AbstractWheel wheel) {
                preItem = wheelMonth.getCurrentItem();
            }

            @Override
            public void onScrollingFinished(AbstractWheel wheel) {
                if (preItem != -1 && preItem != wheelMonth.getCurrentItem()) {
                    adapterDay = new DayAdapter(context, Integer.parseInt((String) adapterYear.getItemText(wheelYear.getCurrentItem())), Integer.parseInt((String) adapterMonth.getItemText(wheelMonth.getCurrentItem())));
                    wheelDay.setViewAdapter(adapterDay);
                    // 设置日期选择数据后，默认选中第一项
                    wheelDay.setCurrentItem(0);
                }
            }
        });
    }


    /**
     * onDismiss is sent whenever the dialog stops, in addition to the call made from onClick.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (optionListener != null)
            optionListener.onDismiss();
    }


    /**
     * Only tv_ok reports a date; cancel only reaches the onDismiss call below. The date is read
     * from each wheel's current item text, so "05" comes back as the int 5. This method does not
     * call dismiss() itself.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_ok) {
            if (optionListener != null)
                optionListener.onOk(Integer.parseInt((String) adapterYear.getItemText(wheelYear.getCurrentItem())), Integer.parseInt((String) adapterMonth.getItemText(wheelMonth.getCurrentItem())), Integer.parseInt((String) adapterDay.getItemText(wheelDay.getCurrentItem())));
        }else if(v.getId() == R.id.tv_cancel){

        }
        if (optionListener != null)
            optionListener.onDismiss();
    }

    /**
     * Static, so it replaces the listener for all instances; the constructor calls it too.
     */
    public static void setOptionListener(OptionListener optionListener) {
        DatePickDialog.optionListener = optionListener;
    }

    public interface OptionListener {
        void onDismiss();

        void onOk(int year, int month, int day);
    }

    /**
     * 根据年 月 获取对应的月份 天数
     */
    private List<String> getDaysByYearAndMonth(int year, int month) {
        // Maps the month to its length, using the leap-year rule for February, and returns day
        // strings from "01" to the last day.
        int totalDay = 0;
        switch (month) {
            case 1:
            case 3:
            case 5:
            case 7:
            case 8:
            case 10:
            case 12:
                totalDay = 31;
                break;
            case 4:
            case 6:
            case 9:
            case 11:
                totalDay = 30;
                break;
            case 2:
                // A year is a leap year when divisible by 4 but not by 100, or when divisible by
                // 400: 2000 and 2024 give 29 days, 1900 gives 28. Because && binds tighter than
                // ||, the grouping works as written.
                if (year % 4 == 0 && year % 100 != 0 || year % 400 == 0) {
                    totalDay = 29;
                } else {
                    totalDay = 28;
                }
                break;
            // Any month outside 1 to 12 gets 31 days.
            default:
                totalDay = 31;
                break;
        }

        List<String> list = new ArrayList<>();
        for (int i = 1; i <= totalDay; i++) {
            // Single-digit days get a leading zero, so the list reads "01" through "09", then "10"
            // onward.
            if (i >= 10) {
                list.add(i + "");
            } else {
                list.add("0" + i);
            }
        }
        return list;
    }

    /**
     * Wheel adapter over a list of numeric strings that shows each value with at least two digits.
     * getItemText and getItem format the same way, so the parsed values match what is shown.
     */
    private class TextAdapter extends AbstractWheelTextAdapter {
        private List<String> list = new ArrayList<>();

        protected TextAdapter(Context context) {
            super(context, R.layout.item_wheel_workplantype, 0);
        }

        public List<String> getList() {
            return list;
        }

        public void setList(List<String> list) {
            this.list = list;
        }


        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            View view = super.getItem(index, cachedView, parent);

            TextView tv_type = (TextView) view.findViewById(R.id.tv_type);
            // Every list entry must parse as an int; a non-numeric string would throw here.
            int numb = Integer.parseInt(list.get(index));
            tv_type.setText(numb >= 10 ? (numb + "") : ("0" + numb));
            return view;
        }

        @Override
        public int getItemsCount() {
            return list.size();
        }

        @Override
        protected CharSequence getItemText(int index) {
            int numb = Integer.parseInt(list.get(index));
            return numb >= 10 ? (numb + "") : ("0" + numb);
        }
    }

    /**
     * Day adapter whose list is built once, in the constructor, from the year and month. The
     * entries are already zero-padded, so they are shown as they are.
     */
    private class DayAdapter extends AbstractWheelTextAdapter {
        private List<String> list = new ArrayList<>();

        protected DayAdapter(Context context, int year, int month) {
            super(context, R.layout.item_wheel_workplantype, 0);
            list = getDaysByYearAndMonth(year, month);
        }

        public List<String> getList() {
            return list;
        }

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            View view = super.getItem(index, cachedView, parent);

            TextView tv_type = (TextView) view.findViewById(R.id.tv_type);
            tv_type.setText(list.get(index));
            return view;
        }

        @Override
        public int getItemsCount() {
            return list.size();
        }

        @Override
        protected CharSequence getItemText(int index) {
            return list.get(index);
        }
    }
}
