/*
 * Shows a fixed table of how points are earned, built locally without any server request. Each row
 * is a MyClaclus made of an action name and two score strings, shown through a ClaclusRulesAdapter
 * that uses the same row layout as the daily point detail list.
 */
package com.torvoro.preschool.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.torvoro.preschool.R;
import com.torvoro.preschool.adapter.ClaclusRulesAdapter;
import com.torvoro.preschool.entity.MyClaclus;

import java.util.ArrayList;
import java.util.List;

public class MyPointGetRuleFragment extends Fragment {

    View rootView;
    ListView listView;
    TextView tvTime;
    ImageView ivPre,ivNext;

    String time;

    ClaclusRulesAdapter adapter;
    List<MyClaclus> list;
    Gson gson;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_point_get_ruler, null);
        initView();
        initViewData();

        return rootView;
    }

    private void initView(){
        listView = (ListView) rootView.findViewById(R.id.fragment_my_point_listview);
    }

    /**
     * Row order comes from the add calls, not from the declarations, so the "被评论" row is created
     * third but shown last. The second and third constructor arguments are shown as given; for
     * registration the third is "单次" (once) rather than a score.
     */
    private void initViewData(){
        list = new ArrayList<>();
        MyClaclus myClaclus_qiandao = new MyClaclus("签到","1-2分","1-2分");
        MyClaclus myClaclus_pinglun = new MyClaclus("评论","1分","5分");
        MyClaclus myClaclus_bei_pinglun = new MyClaclus("被评论","1分","10分");
        MyClaclus myClaclus_fa_bu_wen_zi_nei_rong = new MyClaclus("发布文字内容","2分","10分");
        MyClaclus myClaclus_fa_bu_tu_wen = new MyClaclus("发布图文","3分","15分");
        MyClaclus myClaclus_fa_bu_yin_pin_nei_rong = new MyClaclus("发布音频内容","3分","15分");
        MyClaclus myClaclus_fen_xiang_ke_hu = new MyClaclus("分享获取积分","3分","15分");
        MyClaclus myClaclus_zhu_ce = new MyClaclus("注册并完善个人信息","10分","单次");
        list.add(myClaclus_qiandao);
        list.add(myClaclus_pinglun);
        list.add(myClaclus_fa_bu_wen_zi_nei_rong);
        list.add(myClaclus_fa_bu_tu_wen);
        list.add(myClaclus_fa_bu_yin_pin_nei_rong);
        list.add(myClaclus_fen_xiang_ke_hu);
        list.add(myClaclus_zhu_ce);
        list.add(myClaclus_bei_pinglun);
        // The adapter is built over the fully filled list, so all eight rows are present as soon
        // as the view is created.
        adapter = new ClaclusRulesAdapter(getActivity(), list, R.layout.item_my_claclus_fragment);
        listView.setAdapter(adapter);
    }

}
