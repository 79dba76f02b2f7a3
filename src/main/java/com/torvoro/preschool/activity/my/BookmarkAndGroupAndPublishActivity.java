/*
 * Picks a title and list type from the "fromwhere" extra, then fills the container with one
 * DiscoverFragmentFactory built for that type. "bookmark" maps to type 3, "friends" to 2 and
 * "publish" to 1. Any other value keeps the default type 1 and leaves the title unset. With no
 * extra at all, no fragment is added and only an error toast is shown. Every destruction posts an
 * EventBusObject with code 4.
 */
package com.torvoro.preschool.activity.my;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.example.lx.commlib.base.BaseFragmentActivity;
import com.example.lx.commlib.utils.ToastUtils;
import com.torvoro.preschool.R;
import com.torvoro.preschool.entity.EventBusObject;
import com.torvoro.preschool.fragment.discover.DiscoverFragmentFactory;

import org.greenrobot.eventbus.EventBus;

/**
 * 我的收藏、好友、发布
 */
public class BookmarkAndGroupAndPublishActivity extends BaseFragmentActivity {


    private String fromwhere = "";// 是从哪个界面过来的
    /**
     * Starts at 1, so an unrecognised fromwhere value still shows the type-1 list.
     */
    private int type = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_discover);
        initData();
    }

    private void initData() {
        setStatusBar(this);
        if (getIntent().hasExtra("fromwhere")) {
            fromwhere = getIntent().getStringExtra("fromwhere");
            if ("bookmark".equals(fromwhere)) {
                setTopBarTitle(getString(R.string.my_bookmark));

                type = 3;
            } else if ("friends".equals(fromwhere)) {

                setTopBarTitle(getString(R.string.my_friends));

                type = 2;
            } else if ("publish".equals(fromwhere)) {

                setTopBarTitle(getString(R.string.my_published));

                type = 1;
            }


            FragmentManager manager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = manager.beginTransaction();
            DiscoverFragmentFactory fragmentFactory = DiscoverFragmentFactory.newInstance(type, "", null);
            // Replaced at once, so a fragment restored after a rotation is dropped before it loads.
            fragmentTransaction.replace(R.id.container, fragmentFactory);
            fragmentTransaction.show(fragmentFactory);
            // commitNow runs the transaction synchronously, so the fragment is attached before
            // initData returns.
            fragmentTransaction.commitNow();
        } else {
            ToastUtils.show("页面错误，请返回重试", BookmarkAndGroupAndPublishActivity.this);
        }
    }

    /**
     * 销毁Post Bus消息
     *
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Posted on every onDestroy, including the destroys caused by configuration changes.
        EventBus.getDefault().post(new EventBusObject(4));
    }


}
