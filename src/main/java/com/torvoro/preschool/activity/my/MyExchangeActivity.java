/*
 * Shows the goods the user has exchanged in a grid and lets the user dress up with one of them.
 * getGoods fetches the exchange log with the cached token, parses the list array of the first data
 * element into Goods with Gson, and hands the result to the adapter. The adapter calls back
 * through GoodsListener. onDressUp sends the chosen goods id and, on success, runs getGoods again
 * so the grid reflects the change. Both requests dismiss the loading indicator in onFinal.
 */
package com.torvoro.preschool.activity.my;

import android.os.Bundle;
import android.widget.GridView;

import com.example.lx.commlib.AutoReqManager;
import com.example.lx.commlib.base.BaseActivity;
import com.example.lx.commlib.utils.CacheSp;
import com.example.lx.commlib.utils.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.torvoro.preschool.R;
import com.torvoro.preschool.adapter.AvatorExchangeAdapter;
import com.torvoro.preschool.entity.Goods;
import com.torvoro.preschool.entity.ServerFeedBack;
import com.torvoro.preschool.helper.ServerHelper;
import com.torvoro.preschool.interfaces.GoodsListener;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 我的兑换
 */

public class MyExchangeActivity extends BaseActivity implements GoodsListener {

    AvatorExchangeAdapter adapter;
    GridView gridView;
    /**
     * Starts empty and is replaced by the parsed list on each successful load.
     */
    List<Goods> list;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_exchange);
        setTopBarTitle("我的兑换");

        gridView = (GridView) findViewById(R.id.fragment_avator_exchange_gridview);
        list = new ArrayList<>();
        adapter = new AvatorExchangeAdapter(this, list, R.layout.item_fragment_avator_exchange, this,0);

        gridView.setAdapter(adapter);

        getGoods.start(mHandler);
    }

    AutoReqManager getGoods = new AutoReqManager("MyExchangeActivity.getGoods") {

        @Override
        public boolean onPrepare() {
            return true;
        }

        @Override
        public String onRequest() throws Exception {

            String runtimeError = null;

            ServerFeedBack feedBack = ServerHelper.getInstance().getExchangeLog(CacheSp.getString(MyExchangeActivity.this, "token"));
            if (feedBack.getCode() == 200) {

                try {
                    JsonArray array = feedBack.getData();
                    // If the data array is missing or empty, or its first element has no non-null
                    // list, list keeps its previous content and the grid shows the last loaded
                    // goods.
                    if (array != null && array.size() > 0) {

                        JsonObject obj = (JsonObject) array.get(0);
                        if (obj != null && obj.has("list") && !obj.get("list").isJsonNull()) {

                            String listStr = obj.get("list").getAsJsonArray().toString();
                            // The anonymous TypeToken subclass keeps the List<Goods> element type
                            // that erasure would otherwise lose, so Gson builds Goods objects.
                            Type listType = new TypeToken<List<Goods>>() {}.getType();
                            list = new Gson().fromJson(listStr, listType);

                        }
                    }
                } catch (Exception e) {
                    // A parse failure is only printed. The method still returns null because the
                    // code was 200, and list keeps its previous value.
                    e.printStackTrace();
                }

            } else {
                // Any code other than 200 returns the server message as the error string.
                runtimeError = feedBack.getMsg();
            }

            return runtimeError;
        }

        @Override
        public void onSuccess() {

            adapter.setDatas(list);
            adapter.notifyDataSetChanged();

        }

        @Override
        public void onFail(Exception e) {
            if (e != null) {
                ToastUtils.show(e.getMessage(), MyExchangeActivity.this);
            }
        }

        @Override
        public void onFinal() {
            dismissLoading();
        }
    };


    @Override
    public void onExchange(String id) {

    }

    @Override
    public void onDressUp(final String id) {

        AutoReqManager goodsDressUp = new AutoReqManager("MyExchangeLog.goodsDressUp") {
            @Override
            public boolean onPrepare() {
                return true;
            }

            @Override
            public String onRequest() throws Exception {
                String runtimeError = null;

                ServerFeedBack feedBack = ServerHelper.getInstance().goodsDressUp(id, CacheSp.getString(MyExchangeActivity.this,
                        "token"));
                if (feedBack.getCode() == 200) {

                } else {
                    runtimeError = feedBack.getMsg();
                }

                return runtimeError;
            }

            @Override
            public void onSuccess() {
                // Reloads the whole log rather than updating one item, so the grid shows the
                // server's state after dressing up.
                getGoods.start(mHandler);
            }

            @Override
            public void onFail(Exception e) {
                if (e != null) {
                    ToastUtils.show(e.getMessage(), MyExchangeActivity.this);
                }
            }

            @Override
            public void onFinal() {
                dismissLoading();
            }
        };

        goodsDressUp.start(mHandler);

    }

    @Override
    public void onSendFlower(String id) {

    }
}
