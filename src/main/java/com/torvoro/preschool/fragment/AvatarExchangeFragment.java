/*
 * Shows a grid of "decorate" goods that the user can exchange for points or dress up in, and keeps
 * the grid in step with the server. onCreateView builds the adapter over an empty list with this
 * fragment as its GoodsListener, then starts getGoods; the adapter calls back into onExchange or
 * onDressUp. Each action runs its own AutoReqManager whose onRequest calls ServerHelper with the
 * cached "token". The shared list field is replaced by getGoods and changed in place by an
 * exchange, and each onSuccess hands it back to the adapter.
 */
package com.torvoro.preschool.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.example.lx.commlib.AutoReqManager;
import com.example.lx.commlib.base.BaseFragment;
import com.example.lx.commlib.utils.CacheSp;
import com.example.lx.commlib.utils.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.torvoro.preschool.R;
import com.torvoro.preschool.activity.my.CalclusMarketActivity;
import com.torvoro.preschool.adapter.AvatorExchangeAdapter;
import com.torvoro.preschool.entity.Goods;
import com.torvoro.preschool.entity.ServerFeedBack;
import com.torvoro.preschool.helper.ServerHelper;
import com.torvoro.preschool.interfaces.GoodsListener;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class AvatarExchangeFragment extends BaseFragment implements GoodsListener {

    View rootView;

    GridView gridView;

    /**
     * Goods currently shown. getGoods swaps in a newly parsed list object, so the adapter has to
     * be given it again through setDatas rather than relying on the reference it was built with.
     */
    private List<Goods> list = new ArrayList<>();

    AvatorExchangeAdapter adapter;

    /**
     * Loads the "decorate" goods. The data array's first element must hold a "list" array of
     * Goods; a missing, empty or null list leaves the previous list untouched. Parse errors are
     * printed and swallowed, so onRequest still returns null in that case.
     */
    AutoReqManager getGoods = new AutoReqManager("AvatarExchangeFragment.getGoods") {
        @Override
        public boolean onPrepare() {
            return true;
        }

        @Override
        public String onRequest() throws Exception {
            String resultStr = null;
            ServerFeedBack back = ServerHelper.getInstance().getGoods("decorate", CacheSp.getString(getActivity(), "token"));
            if(back.getCode() == 200){
                try{
                    JsonArray dataArray = back.getData();
                    if(dataArray != null && dataArray.size() > 0){
                        JsonObject object = (JsonObject) dataArray.get(0);
                        if(object != null && object.has("list") && !object.get("list").isJsonNull()){
                            String listStr = object.get("list").getAsJsonArray().toString();
                            Type typs = new TypeToken<List<Goods>>(){}.getType();
                            // Gson needs the TypeToken to keep the generic element type; without
                            // it the elements would not be built as Goods.
                            list = new Gson().fromJson(listStr, typs);
                        }
                    }
                }catch (Exception ex){
                    ex.printStackTrace();
                }
            }else{
                // Any other code hands the server's message back as the result; a 200 code always
                // yields null, whatever the payload held.
                resultStr = back.getMsg();
            }
            return resultStr;
        }

        @Override
        public void onSuccess() {
            // Points the adapter at the field again because the request may have replaced the list
            // it was built with.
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

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Order matters: initView must find the grid before initViewData attaches the adapter and
        // starts the first load.
        rootView = inflater.inflate(R.layout.fragment_avatar_exchange, null);
        initView();
        initViewData();
        setListener();
        return rootView;
    }

    private void initView(){
        gridView = (GridView)rootView.findViewById(R.id.fragment_avator_exchange_gridview);
    }

    /**
     * The grid stays empty until getGoods succeeds, since the adapter starts over a fresh empty
     * list.
     */
    private void initViewData(){
        list = new ArrayList<>();
        adapter = new AvatorExchangeAdapter(getActivity(), list, R.layout.item_fragment_avator_exchange,this, 1);
        gridView.setAdapter(adapter);
        getGoods.start(mHandler);
    }

    private void setListener(){

    }

    /**
     * Exchanges one good by id after showing a 20-second loading dialog. It pushes the returned
     * score to the hosting activity and marks the matching good as exchanged locally instead of
     * refetching the list.
     */
    @Override
    public void onExchange(final String id) {
        showTimeOutLoading(getActivity(), "加载中...", 20, false, false);
        AutoReqManager goodsExchange = new AutoReqManager("AvatarExchangeFragment.goodsExchange") {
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
                                // setScore is posted to the main thread; the cast requires the
                                // fragment to be hosted by CalclusMarketActivity.
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        CalclusMarketActivity activity = (CalclusMarketActivity)getActivity();
                                        activity.setScore(score);
                                    }
                                });
                            }
                        }
                        // Ids are compared as strings, so the good's id goes through
                        // String.valueOf; for example, "12" matches the good whose getId() is 12,
                        // and every such entry gets is_exchange 1. This runs on any 200 code, even
                        // when no score came back.
                        for(Goods g:list){
                            if(id.equals(String.valueOf(g.getId()))){
                                g.setIs_exchange(1);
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
                // Closes the loading dialog opened before this request started.
                dismissLoading();
            }

        };
        goodsExchange.start(mHandler);
    }

    /**
     * Dresses up a good by id. The response body is ignored; on success getGoods runs again, so
     * the grid shows the server's state rather than a local edit.
     */
    @Override
    public void onDressUp(final String id) {
        showTimeOutLoading(getActivity(), "加载中...", 20, false, false);
        AutoReqManager goodsDressUp = new AutoReqManager("AvatarExchangeFragment.goodsDressUp") {
            @Override
            public boolean onPrepare() {
                return true;
            }

            @Override
            public String onRequest() throws Exception {
                String resultStr = null;
                ServerFeedBack back = ServerHelper.getInstance().goodsDressUp(id, CacheSp.getString(getActivity(), "token"));
                if(back.getCode() != 200){
                    resultStr = back.getMsg();
                }
                return resultStr;
            }

            @Override
            public void onSuccess() {
                // Reuses the field request, so the refreshed list reaches the adapter through
                // getGoods.onSuccess.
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
                dismissLoading();
            }

        };
        goodsDressUp.start(mHandler);
    }

    @Override
    public void onSendFlower(String id) {

    }
}
