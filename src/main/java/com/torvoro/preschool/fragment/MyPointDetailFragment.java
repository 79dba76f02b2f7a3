/*
 * Shows the point records for one day at a time, starting with today, with arrows to step back and
 * forward. showData holds the selected day; setShowData updates the date label and disables the
 * forward arrow when the day matches today's yyyy-MM-dd string. Each arrow click moves showData by
 * one day and then reruns getMyClaclus. That request sends the day as epoch seconds with the
 * cached token and replaces list with the parsed records, which onSuccess hands to the adapter. An
 * empty view appears when there are no rows.
 */
package com.torvoro.preschool.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.lx.commlib.AutoReqManager;
import com.example.lx.commlib.base.BaseFragment;
import com.example.lx.commlib.utils.CacheSp;
import com.example.lx.commlib.utils.DateTimeUtils;
import com.example.lx.commlib.utils.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torvoro.preschool.R;
import com.torvoro.preschool.adapter.MyClaclusAdapter;
import com.torvoro.preschool.entity.MyClaclus;
import com.torvoro.preschool.entity.ServerFeedBack;
import com.torvoro.preschool.helper.ServerHelper;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class MyPointDetailFragment extends BaseFragment implements View.OnClickListener {

    View rootView;
    ListView listView;
    TextView tvTime;
    ImageView ivPre,ivNext;

    /**
     * Keeps the time of day from the moment it was created, because stepping by days preserves the
     * clock time. The value sent to the server is therefore that moment, not midnight.
     */
    private Date showData;

    String time;
    /**
     * Today's formatted date, captured once in initViewData; setShowData compares against it to
     * stop the forward arrow at today.
     */
    String currentTime;

    MyClaclusAdapter adapter;
    List<MyClaclus> list;
    Gson gson;

    AutoReqManager getMyClaclus = new AutoReqManager("MyPointDetailFragment.getMyClaclus") {
        @Override
        public boolean onPrepare() {
            return true;
        }

        @Override
        public String onRequest() throws Exception {
            String resultStr = null;
            // the server expects the day as seconds since the epoch
            String mTime = String.valueOf(showData.getTime()/1000);
            ServerFeedBack back = ServerHelper.getInstance().getMyClaclus(mTime, CacheSp.getString(getActivity(), "token"));
            if(back.getCode() == 200){
                Type types = new TypeToken<List<MyClaclus>>(){}.getType();
                list.clear();
                // The whole data array is parsed as MyClaclus records and replaces list, so
                // onSuccess must hand the new object to the adapter.
                list = gson.fromJson(back.getData().toString(), types);
            }else{
                resultStr = back.getMsg();
            }
            return resultStr;
        }

        @Override
        public void onSuccess() {
            adapter.setDatas(list);
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onFail(Exception e) {
            if(e != null){
                ToastUtils.show(e.getMessage(), getActivity());
            }
        }

        @Override
        public void onFinal() {

        }

    };

    /**
     * Comparing formatted strings ignores the time of day, so any moment on today's date disables
     * the next-day arrow. The views must already be found, since this writes to tvTime and ivNext.
     */
    public void setShowData(Date showData){
        this.showData = showData;
        time = DateTimeUtils.getFormatDate(this.showData, "yyyy-MM-dd");
        tvTime.setText(time);
        if(time.equals(currentTime)){
            ivNext.setClickable(false);
            ivNext.setEnabled(false);
        }else{
            ivNext.setClickable(true);
            ivNext.setEnabled(true);
        }
    }

    public void preDay(){
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(showData);
        int day = calendar.get(Calendar.DATE);
        // Calendar is lenient by default, so day-1 on the 1st rolls into the previous month; for
        // example, March 1 becomes February 28 or 29.
        calendar.set(Calendar.DATE, day -1);
        this.setShowData(calendar.getTime());
    }

    private void nextDay(){
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(showData);
        int day = calendar.get(Calendar.DATE);
        // Likewise, day+1 on a month's last day rolls over to the 1st of the next month.
        calendar.set(Calendar.DATE, day + 1);
        this.setShowData(calendar.getTime());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_my_point_detail, null);
        initView();
        initViewData();
        setListener();
        return rootView;
    }

    private void initView(){
        tvTime = (TextView) rootView.findViewById(R.id.fragment_my_point_time);
        ivPre = (ImageView) rootView.findViewById(R.id.fragment_my_point_shangyiye);
        ivNext = (ImageView) rootView.findViewById(R.id.fragment_my_point_xiayiye);
        listView = (ListView) rootView.findViewById(R.id.fragment_my_point_listview);
    }

    private void initViewData(){
        showData = new Date();
        time = DateTimeUtils.getFormatDate(showData, "yyyy-MM-dd");
        currentTime = time;
        tvTime.setText(time);
        ivNext.setClickable(false);
        ivNext.setEnabled(false);
        list = new ArrayList<>();
        adapter = new MyClaclusAdapter(getActivity(), list, R.layout.item_my_claclus_fragment);
        listView.setAdapter(adapter);
        // The placeholder is added to the list's parent so it sits in the view hierarchy;
        // setEmptyView then shows it whenever the adapter has no rows.
        View empty = LayoutInflater.from(getActivity()).inflate(R.layout.empty_for_listview, null);
        ((ViewGroup) listView.getParent()).addView(empty);
        listView.setEmptyView(empty);
        gson = new Gson();
        getMyClaclus.start(mHandler);
    }

    private void setListener(){
        ivPre.setOnClickListener(this);
        ivNext.setOnClickListener(this);
    }

    /**
     * Each arrow first moves showData and then reloads for the new day. The forward arrow is
     * disabled while today is shown, so stepping forward stops at today.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.fragment_my_point_shangyiye:
                preDay();
                getMyClaclus.start(mHandler);
                break;
            case R.id.fragment_my_point_xiayiye:
                nextDay();
                getMyClaclus.start(mHandler);
                break;
            default:break;
        }
    }

}
