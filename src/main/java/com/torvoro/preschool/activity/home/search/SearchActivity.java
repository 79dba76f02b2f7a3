/*
 * Drives the search start screen: saved history names from SEDBActivityUtils, a text box with two
 * ways to submit, and hot words fetched from the server. Each way to start a search (the keyboard
 * search key, the search button, a history row and a hot-word chip) opens SearchDetailsActivity
 * with the term under the "search" extra. Hot words are fetched on a background thread and stored
 * in the hotWord field. They reach the main thread through handler message 0, which refreshes the
 * grid adapter and rebuilds the flow layout. The refresh icon repeats that fetch.
 */
package com.torvoro.preschool.activity.home.search;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.lx.commlib.view.MyListView;
import com.torvoro.preschool.R;
import com.torvoro.preschool.adapter.SearchAdapter;
import com.torvoro.preschool.adapter.SearchHistoryAdapter;
import com.torvoro.preschool.entity.HotWord;
import com.torvoro.preschool.entity.ServerFeedBack;
import com.torvoro.preschool.helper.FeedBackAnalyzeHelper;
import com.torvoro.preschool.helper.ServerHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class SearchActivity extends Activity implements View.OnClickListener {
    private TextView tvSearch;
    private ImageView iv_icon;//返回1
    private MyListView lv_recored;//搜索记录1
    /**
     * Filled once in onCreate; history rows that SearchDetailsActivity adds later appear only
     * after this activity is created again.
     */
    private List<RecordData> datas = new ArrayList<>();//记录数据1
    private com.example.lx.commlib.view.SearchEditText activity_main_input_edittext2;//搜索框3
    SearchHistoryAdapter mSearchHistoryAdapter;//搜索适配器5
    private ImageView tv_shuaxin;//搜索GridView数据刷新2
    private GridView mGvSearch;//搜索填充GridView2
    private XCFlowLayout flowlayout;
    private SearchAdapter adapter;
    /**
     * Nine colors; initChildViews draws from them at random for each hot-word chip.
     */
    private String[] colors = new String[] { "#7d6be6", "#41a4e7", "#4bc8b8", "#7d6be6", "#41a4e7", "#4bc8b8", "#7d6be6","#41a4e7", "#4bc8b8"};//颜色 待定
    /**
     * Request id passed to requestNetwork; only this value triggers the hot-word call.
     */
    private int LISTENTRY = 0;//搜索接口2
    /**
     * Replaced as a whole by the background fetch; only the word list of its first element becomes
     * chips.
     */
    private List<HotWord> hotWord = new ArrayList<>();//搜索热词2
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        //搜索记录5
        mSearchHistoryAdapter = new SearchHistoryAdapter(SearchActivity.this);
        datas = new ArrayList<>();
        // The adapter and the item click both use this list, so a row's position indexes the
        // matching entry.
        datas = new SEDBActivityUtils(getApplicationContext()).testQuery(null);


        iv_icon = (ImageView) findViewById(R.id.iv_icon);//返回图标1
        iv_icon.setOnClickListener(new View.OnClickListener() {//返回单机事件1
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        activity_main_input_edittext2 = (com.example.lx.commlib.view.SearchEditText) findViewById(R.id.activity_main_input_edittext2);//搜索框3
        lv_recored = (MyListView) findViewById(R.id.lv_recored);//搜索记录5
        tv_shuaxin = (ImageView) findViewById(R.id.tv_shuaxin);//搜索GridView数据刷新2
        tvSearch = (TextView) findViewById(R.id.tv_yin);//搜索键6
        tv_shuaxin.setOnClickListener(this);//搜索GridView数据刷新单机事件2
        //搜索记录5
        lv_recored.setAdapter(mSearchHistoryAdapter);
        mSearchHistoryAdapter.setDataList(datas);
        mSearchHistoryAdapter.notifyDataSetChanged();
        //搜索框3
        activity_main_input_edittext2.setOnSearchClickListener(new com.example.lx.commlib.view.SearchEditText.OnSearchClickListener() {
            @Override
            public void onSearchClick(View view) {
                //这里处理点击键盘上搜索键的逻辑
                String search = activity_main_input_edittext2.getText().toString().trim();
                Log.e("SearchActivity",search);
                if (!search.equals("")){
                    Intent intent = new Intent(getApplicationContext(), SearchDetailsActivity.class);
                    Bundle bundle=new Bundle();
                    bundle.putString("search",search);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });
        //跳转搜索详情引用方法1
        lv_recored.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(SearchActivity.this,SearchDetailsActivity.class);
                Bundle bundle=new Bundle();
                // position indexes datas directly because the adapter was given this same list.
                bundle.putString("search",datas.get(position).name);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        //手动搜索按键1
        tvSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //这里处理点击搜索按键的逻辑
                String search = activity_main_input_edittext2.getText().toString().trim();
                Log.e("SearchActivity",search);
                if (!search.equals("")){
                    Intent intent = new Intent(getApplicationContext(), SearchDetailsActivity.class);
                    Bundle bundle=new Bundle();
                    bundle.putString("search",search);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });
        initGridView();
    }

    private void initGridView() {
        flowlayout = (XCFlowLayout) findViewById(R.id.flowlayout);
        mGvSearch = (GridView) findViewById(R.id.gv_search);
        // The grid starts on the still-empty hotWord list; the handler swaps in the fetched list
        // later.
        adapter = new SearchAdapter(getApplicationContext(), hotWord);
        mGvSearch.setAdapter(adapter);
        requestNetwork(LISTENTRY);
    }
    private void initChildViews() {
        // One params object with 20 px margins on every side is shared by all chips.
        ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(
                ViewGroup.MarginLayoutParams.WRAP_CONTENT,
                ViewGroup.MarginLayoutParams.WRAP_CONTENT);
        lp.leftMargin = 20;
        lp.rightMargin = 20;
        lp.topMargin = 20;
        lp.bottomMargin = 20;
        // Clearing first keeps a refresh from piling new chips on top of the previous ones.
        flowlayout.removeAllViews();
        Random random = new Random();
        if (hotWord.size()>0){
            for (int i = 0; i < hotWord.get(0).getHotWord().size(); i++) {
                // 设置随机颜色
                String color = colors[random.nextInt(8)+1];

                // 动态创建textview对象
                TextView view = new TextView(SearchActivity.this);
                view.setText(hotWord.get(0).getHotWord().get(i).toString());
                view.setTextColor(Color.parseColor(color));
                view.setBackgroundDrawable(getResources().getDrawable(R.drawable.rmtvbut_selector));
                // The cast needs the selector's current drawable to be a GradientDrawable; its 1
                // px stroke then gets the same color as the text.
                GradientDrawable myGrad = (GradientDrawable) view.getBackground();
                myGrad.setStroke(1, Color.parseColor(color));
                Log.e("TAG",color);
                // 设置点击事件
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(SearchActivity.this, SearchDetailsActivity.class);
                        Bundle bundle=new Bundle();
                        // Reads the chip's own text, so each listener sends the word that chip
                        // shows.
                        bundle.putString("search",view.getText().toString());
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                });
                // 将textview添加到流式布局中
                flowlayout.addView(view, lp);

            }
        }

    }
    /**
     * 请求网络
     */
    private void requestNetwork(int identifying) {

        // The network call runs off the main thread; results reach the views only through handler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (identifying == LISTENTRY) {// 热词
                        ServerFeedBack feedBack = ServerHelper.getInstance().hotSearch();

                        // On any code other than 200 no message is sent, so the chips already
                        // shown stay.
                        if (feedBack.getCode() == 200) {
                            hotWord = FeedBackAnalyzeHelper.getInstance().getHotWord(feedBack);// 返回解析后的热词列表
                            handler.sendEmptyMessage(0);
                        }
                    }
                } catch (Exception e) {
                    // Any failure, including one during parsing, is only logged and the screen
                    // keeps its earlier hot words.
                    e.printStackTrace();
                }
            }
        }).start();

    }
    /**
     * Built while the activity is created on the main thread, so handleMessage runs there and may
     * touch views.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case 0:// 搜索热词
                    // hotWord was replaced by the background thread before message 0 was sent, so
                    // the adapter receives the new list.
                    adapter.setDataList(hotWord);//热词数据源
                    adapter.notifyDataSetChanged();
                  initChildViews();
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_shuaxin:
                requestNetwork(LISTENTRY);
                break;
            default:
                break;
        }
    }

}
