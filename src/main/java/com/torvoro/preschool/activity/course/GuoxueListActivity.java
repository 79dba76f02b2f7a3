/*
 * Shows the story grid with four fixed titles and a top bar whose right button opens the
 * recordings list with type "1". Tapping a tile only shows a toast, and the left button goes back.
 */
package com.torvoro.preschool.activity.course;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.example.lx.commlib.base.BaseActivity;
import com.example.lx.commlib.view.TopCtrlBar;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.torvoro.preschool.R;
import com.torvoro.preschool.adapter.GuoxueAdapter;
import com.torvoro.preschool.entity.Guoxue;
import com.torvoro.preschool.utils.Utility;

import java.util.ArrayList;
import java.util.List;

/**
 * 故事列表
 */
public class GuoxueListActivity extends BaseActivity  {
    private PullToRefreshGridView gridView;

    private GuoxueAdapter adapter;
    private List<Guoxue> guoxues;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guoxue_list);
        // Title and right-button text come from string resources.
        setTopBarTitle(getString(R.string.guoxuegushi));
        setTopBarRightTextAndColorAndSize(getString(R.string.yiyouluyin), R.color.colBlack_333333, 17);
        initView();
        initViewData();
        setListener();
    }

    private void initView() {
        gridView = (PullToRefreshGridView) findViewById(R.id.guoxue_list_gridview);
    }

    private void initViewData() {
        guoxues = new ArrayList<Guoxue>();
        Guoxue guoxue1= new Guoxue(1, "", "孔融让梨");
        Guoxue guoxue2= new Guoxue(2, "", "弟子规");
        Guoxue guoxue3= new Guoxue(3, "", "静夜思");
        Guoxue guoxue4= new Guoxue(4, "", "咏鹅");

        guoxues.add(guoxue1);
        guoxues.add(guoxue2);
        guoxues.add(guoxue3);
        guoxues.add(guoxue4);

        // The last argument is 1 here, whereas ErgeListActivity passes 2 to the same adapter and
        // layout.
        adapter = new GuoxueAdapter(this, guoxues, R.layout.item_guoxue_list, 1);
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
                Intent intent = new Intent(GuoxueListActivity.this, RecordListActivity.class);
                // The type is sent as the string "1" rather than an int.
                intent.putExtra("type", "1");
                GuoxueListActivity.this.startActivity(intent);
            }
        });


        // The tiles carry no course to record (StoryRecordActivity needs the play data that
        // PlayActivity sends, and crashes on record without it), so a tap says it is not open yet.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Utility.undoToast(GuoxueListActivity.this);
            }
        });
    }
}
