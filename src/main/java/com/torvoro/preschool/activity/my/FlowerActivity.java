/*
 * Shows the user's flower totals and flower list, and lets a row send flowers back. getMyFlowers
 * fetches one JSON array and reads only its first object. It fills the four counters from the
 * "flower", "send", "received" and "exchange" fields and rebuilds the flowers list from "list"
 * with Gson, and onSuccess then hands flowers to the adapter. onSendFlower posts a send request
 * for one id and, on a 200 code, starts getMyFlowers again so the counters and list reload. The
 * first load starts in initViewData, which also stores the "isLook" flag as true in CacheSp.
 */
package com.torvoro.preschool.activity.my;

import android.os.Bundle;
import android.widget.TextView;

import com.example.lx.commlib.AutoReqManager;
import com.example.lx.commlib.base.BaseActivity;
import com.example.lx.commlib.utils.CacheSp;
import com.example.lx.commlib.utils.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torvoro.preschool.R;
import com.torvoro.preschool.adapter.FlowerAdapter;
import com.torvoro.preschool.entity.Flower;
import com.torvoro.preschool.entity.ServerFeedBack;
import com.torvoro.preschool.helper.ServerHelper;
import com.torvoro.preschool.interfaces.GoodsListener;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * @desc 花朵
 */
public class FlowerActivity extends BaseActivity implements GoodsListener {
    /**
     * 花朵数量
     */
    TextView tvFlowerNum;
    /**
     * 收到的花数
     */
    TextView tvGet;
    /**
     * 赠送的花数
     */
    TextView tvSend;
    /**
     * 兑换的花数
     */
    TextView tvExchange;
    /**
     * 花朵列表
     */
    PullToRefreshListView listView;
    /**
     * Built over the initial empty list; each later load swaps its data through setDatas.
     */
    FlowerAdapter adapter;

    /**
     * Each getMyFlowers parse replaces this list rather than changing it in place.
     */
    private List<Flower> flowers;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flower);
        initView();
        initViewData();
        setListener();
    }

    private void initViewData() {
        tvFlowerNum = (TextView) findViewById(R.id.flower_activity_hua_number);
        tvGet = (TextView) findViewById(R.id.flower_activity_hua_get);
        tvSend = (TextView) findViewById(R.id.flower_activity_hua_send);
        tvExchange = (TextView) findViewById(R.id.flower_activity_hua_exchange);
        listView = (PullToRefreshListView) findViewById(R.id.pull_to_refresh_listview_with_loading);
        flowers = new ArrayList<Flower>();
        adapter = new FlowerAdapter(this, flowers, R.layout.layout_flower_activity, this);
        listView.setAdapter(adapter);
        // The load starts only after the adapter is attached, so onSuccess has an adapter to
        // update.
        getMyFlowers.start(mHandler);
        // Set each time the screen opens, whether or not the load succeeds.
        CacheSp.setBoolean(this, "isLook", true);
    }

    private void initView() {
        setTopBarTitle("花朵");

    }

    private void setListener() {
    }

    /**
     * The exchange and dress-up callbacks do nothing on this screen; only sending is handled.
     */
    @Override
    public void onExchange(String id) {

    }

    @Override
    public void onDressUp(String id) {

    }

    @Override
    public void onSendFlower(final String id) {
        AutoReqManager sendFlower = new AutoReqManager("FlowerActivity.sendFlower") {
            @Override
            public boolean onPrepare() {
                return true;
            }

            @Override
            public String onRequest() throws Exception {
                ServerFeedBack feedBack;
                // The token is read from CacheSp each time the request runs.
                feedBack = ServerHelper.getInstance().sendFlowers(id, CacheSp.getString(FlowerActivity.this, "token"));
                if (feedBack.getCode() == 200) {
                    try {
                        // On success the list is refreshed by restarting getMyFlowers. The toast
                        // goes through runOnUiThread, which runs it on the main thread.
                        getMyFlowers.start(mHandler);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.show("回赠成功", FlowerActivity.this);
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Null marks success here, and this request's onSuccess is empty because the
                    // refresh was already started above.
                    return null;
                } else {
                    // A code other than 200 returns the server message as the failure text.
                    return feedBack.getMsg();
                }
            }

            @Override
            public void onSuccess() {

            }

            @Override
            public void onFail(Exception e) {
                if (e != null) {
                    ToastUtils.show(e.getMessage(), FlowerActivity.this);
                }
            }

            @Override
            public void onFinal() {
            }
        };
        sendFlower.start(mHandler);

    }

    /**
     * 获取花朵
     */
    AutoReqManager getMyFlowers = new AutoReqManager("FlowerActivity.getMyFlowers") {
        @Override
        public boolean onPrepare() {
            return true;
        }

        @Override
        public String onRequest() throws Exception {
            final ServerFeedBack feedBack = ServerHelper.getInstance().getMyFlower(CacheSp.getString(FlowerActivity.this, "token"));
            if (feedBack.getCode() == 200) {

                try {
                    // Reading the fields and updating the views are posted through runOnUiThread,
                    // because they touch TextViews.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            JsonArray jsonElements = feedBack.getData();
                            if (jsonElements != null && jsonElements.size() > 0) {
                                // Only the first element is read; a null or empty array leaves the
                                // counters and the list as they were.
                                JsonObject jsonObject = (JsonObject) jsonElements.get(0);
                                // Each field is checked for presence and for JSON null separately,
                                // so a missing field leaves its counter unchanged.
                                if (jsonObject != null && jsonObject.has("flower") && !jsonObject.get("flower").isJsonNull()) {
                                    tvFlowerNum.setText(jsonObject.get("flower").getAsString());
                                }
                                if (jsonObject != null && jsonObject.has("send") && !jsonObject.get("send").isJsonNull()) {
                                    tvSend.setText(jsonObject.get("send").getAsString());
                                }
                                if (jsonObject != null && jsonObject.has("received") && !jsonObject.get("received").isJsonNull()) {
                                    tvGet.setText(jsonObject.get("received").getAsString());
                                }
                                if (jsonObject != null && jsonObject.has("exchange") && !jsonObject.get("exchange").isJsonNull()) {
                                    tvExchange.setText(jsonObject.get("exchange").getAsString());
                                }
                                if (jsonObject != null && jsonObject.has("list") && !jsonObject.get("list").isJsonNull()) {
                                    JsonArray jsonArray = jsonObject.get("list").getAsJsonArray();
                                    String string = jsonArray.toString();
                                    // The TypeToken carries the generic List<Flower> type, so Gson
                                    // builds Flower objects and not plain maps.
                                    Type listType = new TypeToken<List<Flower>>() {
                                    }.getType();
                                    // flowers is reassigned to the new list; the adapter sees it
                                    // only when onSuccess passes it in.
                                    flowers = new Gson().fromJson(string, listType);
                                }
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return null;
            } else {
                return feedBack.getMsg();
            }
        }

        @Override
        public void onSuccess() {
            // Hands over whatever list the field holds at this moment, followed by a redraw.
            adapter.setDatas(flowers);
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onFail(Exception e) {
            if (e != null) {
                ToastUtils.show(e.getMessage(), FlowerActivity.this);
            }
        }

        @Override
        public void onFinal() {
        }
    };
}
