/*
 * Shows the nursery-rhyme grid with five fixed titles, using the same layout and adapter as the
 * story list. It reads the optional courseName extra to work out subject, type and level. The top
 * bar's right button opens the recordings list with type "2".
 */
package com.torvoro.preschool.activity.course;

import android.content.Intent;
import android.os.Bundle;

import com.example.lx.commlib.base.BaseActivity;
import com.example.lx.commlib.utils.ToastUtils;
import com.example.lx.commlib.view.TopCtrlBar;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.torvoro.preschool.R;
import com.torvoro.preschool.adapter.GuoxueAdapter;
import com.torvoro.preschool.entity.Guoxue;

import java.util.ArrayList;
import java.util.List;

/**
 * 儿歌列表
 */
public class ErgeListActivity extends BaseActivity {
    private PullToRefreshGridView gridView;

    private GuoxueAdapter adapter;
    private List<Guoxue> guoxues;

    /**
     * pageNo is set to 1 and is not changed anywhere in this class.
     */
    private int pageNo = 1;
    private String subject = "";
    private String level = "";
    private int type = 1;
    private String courseName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guoxue_list);
        setTopBarTitle(getString(R.string.erge));
        setTopBarRightTextAndColorAndSize(getString(R.string.yicungequ), R.color.colBlack_333333, 17);
        initView();
        initViewData();
        setListener();
    }

    private void initView() {
        gridView = (PullToRefreshGridView) findViewById(R.id.guoxue_list_gridview);
    }

    /**
     * Worked case: the courseName "x/yinyueqimeng/3" gives subject "4", type 2 and level "3". A
     * name matching no keyword keeps subject "" and type 1, but level is still taken from the part
     * after the last slash.
     */
    private void initViewData() {
        Intent intent = getIntent();
        if(intent != null && intent.hasExtra("courseName")) {
            courseName = intent.getStringExtra("courseName");
            if(courseName.contains("huibenyuedu")) {
                subject = "2";
                type = 1;
            } else if (courseName.contains("luojishuxue")) {
                // This branch sets only subject, so type keeps its default of 1.
                subject = "1";
            } else if (courseName.contains("yinyueqimeng")) {
                subject = "4";
                type = 2;
            }
            String[] strings = courseName.split("/");
            // A name without "/" gives the whole name as level.
            level = strings[strings.length - 1];

        } else {
            // The grid below is still filled when the extra is missing; only this toast reports
            // it.
            ToastUtils.show("请返回重试", this);
        }
        guoxues = new ArrayList<Guoxue>();
        Guoxue guoxue1= new Guoxue(1, "", "孔融让梨");
        Guoxue guoxue2= new Guoxue(2, "", "弟子规");
        Guoxue guoxue3= new Guoxue(3, "", "静夜思");
        Guoxue guoxue4= new Guoxue(4, "", "咏鹅");
        Guoxue guoxue5= new Guoxue(5, "", "小雨沙沙");

        guoxues.add(guoxue1);
        guoxues.add(guoxue2);
        guoxues.add(guoxue3);
        guoxues.add(guoxue4);
        guoxues.add(guoxue5);

        // The last argument is 2 here, whereas GuoxueListActivity passes 1 to the same adapter.
        adapter = new GuoxueAdapter(this, guoxues, R.layout.item_guoxue_list, 2);
        gridView.setAdapter(adapter);
    }

    private void setListener(){
        getTopCtrlBar().setITopBarClick(new TopCtrlBar.ITopBarClick() {

            @Override
            public void onLeftClick() {
                onBackPressed();
            }

            @Override
            public void onRightClick() {
                Intent intent = new Intent(ErgeListActivity.this, RecordListActivity.class);
                intent.putExtra("type", "2");
                ErgeListActivity.this.startActivity(intent);
            }
        });
    }
}
