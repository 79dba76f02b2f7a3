/*
 * Feeds the sign-in calendar grid from a list of DateEntity cells set through setDateList. Each
 * cell shows its day number, dark for days of the shown month and grey otherwise, and in-month
 * days whose isSign is 1 also show a sign image. The activity changes isSign inside the same list
 * and then calls notifyDataSetChanged, so the list must be set before the grid first asks for
 * views. Private helpers format and parse dates with SimpleDateFormat.
 */
package com.torvoro.preschool.activity.home.sign;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvoro.preschool.R;
import com.torvoro.preschool.entity.CheckingBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CalendarGridViewAdapter extends BaseAdapter {

    private CalendarTool calendarTool;
    private Context mContext;
    private List<DateEntity> mDataList;
    private Resources mRes;
    /**
     * Stored by setList and kept for the adapter.
     */
    CheckingBean checkingBean = null;
    private List<Integer> integerList;
    private int temp;
    private Boolean isTP = false;


    public CalendarGridViewAdapter(Context context, Resources res) {
        super();
        this.mContext = context;
        this.mRes = res;
        calendarTool = new CalendarTool(context);
    }

    public void setDateList(List<DateEntity> dateList) {
        this.mDataList = dateList;
    }


    /**
     * Besides storing the bean, this starts a new empty integerList and asks the grid to redraw.
     */
    public void setList(CheckingBean checkingBean) {
        this.checkingBean = checkingBean;
        integerList = new ArrayList<>();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list gives an empty grid, so getItem and getView are not reached through the grid
        // before setDateList.
        if (mDataList == null) {
            return 0;
        } else if (mDataList != null && mDataList.size() < 42) {
            return mDataList.size();
        }
        // At most 42 cells are shown; a longer list shows only its first 42 entries.
        return 42;
    }

    @Override
    public Object getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LinearLayout layout = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.calendar_item_layout, null);

        TextView textView = (TextView) layout.findViewById(R.id.calendar_item_tv_day);
        RelativeLayout relativeLayout = (RelativeLayout) layout.findViewById(R.id.rl_layout);
        ImageView tvBg = (ImageView) layout.findViewById(R.id.activity_sign_bg);

        /**
         * 设置每天的数字
         */
        if (mDataList != null) {
            // The int is turned into a String first, because TextView.setText(int) would treat the
            // day as a string resource id.
            textView.setText(mDataList.get(position).day + "");
            if (mDataList.get(position).isSelfMonthDate) {
                textView.setTextColor(mRes.getColor(R.color.colBlack0_333333));
                //打卡 其他颜色
                if (mDataList.get(position).isSign==1) {
                    tvBg.setImageResource(R.mipmap.sign_sign);
                    tvBg.setVisibility(View.VISIBLE);
                } else {
                    tvBg.setVisibility(View.GONE);
                }
            } else {
                // Cells outside the shown month get grey text, and their sign image visibility is
                // left as the layout sets it.
                textView.setTextColor(mRes.getColor(R.color.colBlack2_999999));
            }
            // SignActivity's item click listener reads this entity back through view.getTag().
            layout.setTag(mDataList.get(position));
        }
        return layout;
    }

    @SuppressLint("SimpleDateFormat")
    private String getyear(Date time) {
        SimpleDateFormat simpleDateformat = new SimpleDateFormat("yyyy");
        return simpleDateformat.format(time);
    }

    @SuppressLint("SimpleDateFormat")
    private String getmonth(Date time) {
        SimpleDateFormat simpleDateformat = new SimpleDateFormat("MM");
        return simpleDateformat.format(time);
    }

    @SuppressLint("SimpleDateFormat")
    private String getday(Date time) {
        SimpleDateFormat simpleDateformat = new SimpleDateFormat("dd");
        return simpleDateformat.format(time);
    }

    /**
     * Expects text like "2017-08-05 14:30:00"; if parsing fails the stack trace is printed and
     * null is returned.
     */
    private Date getmTime(String time) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss");
        Date date = null;
        try {
            date = simpleDateFormat.parse(time);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return date;

    }

}
