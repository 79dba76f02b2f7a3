/*
 * Shows the single "flower" good and lets the user claim or exchange it. getGoods fetches the
 * flower goods list, keeps its first entry in flower, and fills the image, price and button label
 * from it. Tapping the exchange view opens a confirmation dialog. Confirming calls onExchange with
 * that flower's id, which pushes the returned score to the hosting CalclusMarketActivity and then
 * reruns getGoods. The state lives in list and flower, both written by getGoods, and confirming
 * does nothing until flower has been set.
 */
package com.torvoro.preschool.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.lx.commlib.AutoReqManager;
import com.example.lx.commlib.base.BaseFragment;
import com.example.lx.commlib.utils.CacheSp;
import com.example.lx.commlib.utils.ToastUtils;
import com.example.lx.commlib.utils.imageloader.ImageLoadUtils;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.torvoro.preschool.R;
import com.torvoro.preschool.activity.my.CalclusMarketActivity;
import com.torvoro.preschool.entity.Goods;
import com.torvoro.preschool.entity.ServerFeedBack;
import com.torvoro.preschool.helper.ServerHelper;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class FlowerExchangeFragment extends BaseFragment {

    View rootView;
    ImageView imageView;
    TextView tvPrice;
    TextView tvExchange;
    TextView tvGet;

    /**
     * Replaced wholesale by each successful parse; it starts as an empty list, so the size check
     * in onSuccess holds before any data arrives.
     */
    List<Goods> list;

    /**
     * First good of the last loaded list; null until a load has returned at least one good.
     */
    private Goods flower;

    /**
     * Same parsing as the avatar grid but for the "flower" category: data[0].list becomes the
     * Goods list, and a missing or null list keeps the previous one. Parse errors are printed and
     * onRequest still returns null.
     */
    AutoReqManager getGoods = new AutoReqManager("FlowerExchangeFragment.getGoods") {
        @Override
        public boolean onPrepare() {
            return true;
        }

        @Override
        public String onRequest() throws Exception {
            String resultStr = null;
            ServerFeedBack back = ServerHelper.getInstance().getGoods("flower", CacheSp.getString(getActivity(), "token"));
            if(back.getCode() == 200){
                try{
                    JsonArray dataArray = back.getData();
                    if(dataArray != null && dataArray.size() > 0){
                        JsonObject object = (JsonObject) dataArray.get(0);
                        if(object != null && object.has("list") && !object.get("list").isJsonNull()){
                            String listStr = object.get("list").getAsJsonArray().toString();
                            Type typs = new TypeToken<List<Goods>>(){}.getType();
                            list = new Gson().fromJson(listStr, typs);
                        }
                    }
                }catch (Exception ex){
                    ex.printStackTrace();
                }
            }else{
                resultStr = back.getMsg();
            }
            return resultStr;
        }

        @Override
        public void onSuccess() {
            // Only the first good is used; an empty or null list leaves the views as they were.
            if(list != null && list.size() > 0){
                flower = list.get(0);
                ImageLoadUtils imageLoadUtils = new ImageLoadUtils(getActivity());
                imageLoadUtils.showImage(flower.getImg(), imageView, R.mipmap.hua);
                // With is_received 0 the price shows "0" and the label "领取" (receive). Any other
                // value shows the good's real price with "兑换" (exchange); for example, is_received
                // 1 with price 50 shows "50".
                if(flower.getIs_received() == 0){
                    tvPrice.setText("0");
                    tvGet.setText("领取");
                }else{
                    tvGet.setText("兑换");
                    tvPrice.setText(String.valueOf(flower.getPrice()));
                }
            }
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

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_flower_exchange, null);
        tvPrice = (TextView)rootView.findViewById(R.id.flower_fragment_num);
        tvExchange = (TextView)rootView.findViewById(R.id.flower_fragment_duihuan);
        imageView = (ImageView) rootView.findViewById(R.id.flower_fragment_hua);
        tvGet = (TextView)rootView.findViewById(R.id.flower_fragment_duihuan);
        list = new ArrayList<>();
        // The first load starts here, before the click listener is attached, so a tap that arrives
        // before the response finds flower still null.
        getGoods.start(mHandler);

        // A tap only opens a confirmation dialog; the positive button alone acts, and it exchanges
        // whichever flower is loaded at that moment.
        tvExchange.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                                builder.setTitle("花朵兑换").setMessage("确认兑换吗？")
                                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // the goods may not be loaded yet
                                                if(flower != null){
                                                    onExchange(flower.getId());
                                                }
                                            }
                                        })
                                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {

                                            }
                                        });
                                builder.create().show();
                            }
                        });
                    }
                }
        );

        return rootView;
    }


    /**
     * Sends the exchange for the given id with the cached token. Unlike the avatar grid it shows
     * no loading dialog and marks nothing locally. Instead, on success it refetches through
     * getGoods, so the price and label follow the server's is_received.
     */
    public void onExchange(final String id) {
        AutoReqManager goodsExchange = new AutoReqManager("FlowerExchangeFragment.goodsExchange") {
            @Override
            public boolean onPrepare() {
                return true;
            }

            @Override
            public String onRequest() throws Exception {
                String resultStr = null;
                ServerFeedBack back = ServerHelper.getInstance().goodsExchange(id, CacheSp.getString(getActivity(), "token"));
                if(back.getCode() == 200){
                    try{
                        JsonArray dataArray = back.getData();
                        if(dataArray != null && dataArray.size() > 0){
                            JsonObject object = (JsonObject) dataArray.get(0);
                            if(object != null && object.has("score") && !object.get("score").isJsonNull()){
                                final String score = object.get("score").getAsString();
                                // The score is forwarded to the host activity on the main thread;
                                // the cast requires CalclusMarketActivity as host.
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        CalclusMarketActivity activity = (CalclusMarketActivity)getActivity();
                                        activity.setScore(score);
                                    }
                                });

                            }
                        }
                    }catch (Exception ex){
                        ex.printStackTrace();
                    }
                }else{
                    // A non-200 code returns the server's message; a 200 code returns null even
                    // when no score was present.
                    resultStr = back.getMsg();
                }
                return resultStr;
            }

            @Override
            public void onSuccess() {
                getGoods.start(mHandler);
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
        goodsExchange.start(mHandler);
    }

}
