/*
 * Shows one circle: its notice, and a list of members loaded from the server. Actions on members
 * come back from MyGroupUsersAdapter through CommonListener. The Group comes from the intent extra
 * "group", and its id keys every request. The member list is reloaded in onResume and after a
 * member is removed or promoted, while onFollow only toggles the follow flag locally once the
 * server accepts it. Users whose cached role is not 1 get a top-bar button that, after
 * confirmation, leaves the circle, clears the cached community id and posts EventBusObject(2).
 * Pressing back posts EventBusObject(3).
 */
package com.torvoro.preschool.activity.my.groups;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.lx.commlib.AutoReqManager;
import com.example.lx.commlib.base.BaseActivity;
import com.example.lx.commlib.utils.CacheSp;
import com.example.lx.commlib.utils.ToastUtils;
import com.torvoro.preschool.R;
import com.torvoro.preschool.adapter.MyGroupUsersAdapter;
import com.torvoro.preschool.entity.CircleUser;
import com.torvoro.preschool.entity.EventBusObject;
import com.torvoro.preschool.entity.Group;
import com.torvoro.preschool.entity.ServerFeedBack;
import com.torvoro.preschool.helper.FeedBackAnalyzeHelper;
import com.torvoro.preschool.helper.ServerHelper;
import com.torvoro.preschool.interfaces.CommonListener;
import com.torvoro.preschool.view.CommonAlertDialog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 圈子详情界面
 */
public class GroupDetailsActivity extends BaseActivity implements CommonListener {
    /**
     * Read without a null check in initData and in every request, so the "group" extra must be
     * present.
     */
    Group group;
    /**
     * Members currently shown. Each successful load replaces the whole list, and the positions the
     * adapter reports index into it.
     */
    private List<CircleUser> dataList;
    TextView tvNotice;
    private int pageNo = 1;
    private ListView listView;
    /**
     * Cached role. The value 1 suppresses the leave button, and the role is also handed to the
     * adapter.
     */
    private int role = 0;

    private MyGroupUsersAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_detail);
        initView();
        initData();
        setListener();
    }

    private void initView() {
        listView = (ListView) findViewById(R.id.garden_group_listview);
        tvNotice = (TextView) findViewById(R.id.garden_group_description);
    }

    private void initData() {
        setStatusBar(this);
        // The role is read first because it decides whether the top bar gets the leave label.
        role = CacheSp.getInt(getApplicationContext(), "role");
        if (role != 1) {
            setTopBarRightTextAndColorAndSize("退出圈子", R.color.colBlack1_666666, 16.0F);
        }
        group = (Group) getIntent().getSerializableExtra("group");
        setTopBarTitle(group.getName());
        // An empty notice is replaced by fixed placeholder text.
        String notice = TextUtils.isEmpty(group.getNotice()) ? "暂时没有任何公告信息..." : group.getNotice();
        tvNotice.setText(notice);
        dataList = new ArrayList<CircleUser>();
        // The adapter starts on an empty list and gets the group's teacher ids and the role. Its
        // callbacks come back to this activity as CommonListener.
        adapter = new MyGroupUsersAdapter(this, dataList, group.getTeacher_ids(), R.layout.item_activity_my_group_detail, this, role);
        listView.setAdapter(adapter);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // onResume follows onCreate, so this also performs the first load, and it refreshes the
        // list each time the screen returns.
        getCircleInfo.start(mHandler);
    }

    private void setListener() {
        SetTopBarRightClick(new ITopBarRightClick() {
            @Override
            public void onClick() {
                // The label is set only for role != 1, and this check also ignores clicks when
                // role is 1.
                if (role != 1) {
                    CommonAlertDialog dialog =
                            new CommonAlertDialog(GroupDetailsActivity.this, "确定退出圈子吗？", "退出", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The leave request starts only when the user confirms in the
                                    // dialog.
                                    logoutCommunity.start(mHandler);
                                }

                            });
                    dialog.show();
                }
            }
        });
    }

    AutoReqManager getCircleInfo = new AutoReqManager("GroupDetailsActivity.getCircleInfo") {
        @Override
        public boolean onPrepare() {
            return true;
        }

        @Override
        public String onRequest() throws Exception {
            ServerFeedBack fb = ServerHelper.getInstance().getCircleInfo(String.valueOf(group.getId()),
                    CacheSp.getString(GroupDetailsActivity.this, "token"));
            if (fb.getCode() == 200) {
                // The parsed list replaces dataList, so onSuccess must hand the new reference to
                // the adapter.
                dataList = FeedBackAnalyzeHelper.getInstance().getCircleUsers(fb);
            } else {
                return fb.getMsg();
            }

            return null;
        }

        @Override
        public void onSuccess() {
            adapter.setDatas(dataList);
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onFail(Exception e) {
            if (e != null) {
                ToastUtils.show(e.getMessage(), GroupDetailsActivity.this);
            }
        }

        @Override
        public void onFinal() {
        }
    };

    AutoReqManager logoutCommunity = new AutoReqManager("GroupDetailsActivity.logoutCommunity") {
        @Override
        public boolean onPrepare() {
            return true;
        }

        @Override
        public String onRequest() throws Exception {
            ServerFeedBack fb = ServerHelper.getInstance().logoutCommunity(String.valueOf(group.getId()),
                    CacheSp.getString(GroupDetailsActivity.this, "token"));
            if (fb.getCode() == 200) {
                return null;
            } else {
                return fb.getMsg();
            }
        }

        @Override
        public void onSuccess() {
            // Leaving resets the cached community id to 0 before the event is posted and the
            // screen closes.
            CacheSp.setInt(getApplicationContext(), "community_id", 0);
            ToastUtils.show("退出成功", GroupDetailsActivity.this);
            EventBus.getDefault().post(new EventBusObject(2));
            finish();
        }

        @Override
        public void onFail(Exception e) {
            if (e != null) {
                ToastUtils.show(e.getMessage(), GroupDetailsActivity.this);
            }
        }

        @Override
        public void onFinal() {
        }
    };

    @Override
    public void onFollow(final int postion) {
        AutoReqManager follow = new AutoReqManager("GroupDetailsActivity.follow") {

            @Override
            public boolean onPrepare() {
                return true;
            }

            @Override
            public String onRequest() throws Exception {
                ServerFeedBack fb = ServerHelper.getInstance().follow(dataList.get(postion).getUser_id(),
                        CacheSp.getString(GroupDetailsActivity.this, "token"));
                if (fb.getCode() == 200) {
                    return null;
                } else {
                    return fb.getMsg();
                }
            }

            @Override
            public void onSuccess() {
                // The flag is flipped locally instead of reloading: 1 becomes 0, and any other
                // value, 0 included, becomes 1.
                if (dataList.get(postion).getIs_follow() == 1){
                    dataList.get(postion).setIs_follow(0);
                }else {
                    dataList.get(postion).setIs_follow(1);
                }
                adapter.setDatas(dataList);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFail(Exception e) {
                if (e != null) {
                    ToastUtils.show(e.getMessage(), GroupDetailsActivity.this);
                }
            }

            @Override
            public void onFinal() {
            }
        };
        follow.start(mHandler);
    }

    @Override
    public void onDelete(final int postion) {
        AutoReqManager removeUser = new AutoReqManager("GroupDetailsActivity.removeUser") {

            @Override
            public boolean onPrepare() {
                return true;
            }

            @Override
            public String onRequest() throws Exception {
                ServerFeedBack fb = ServerHelper.getInstance().removeUser(String.valueOf(group.getId()),
                        String.valueOf(dataList.get(postion).getUser_id()),CacheSp.getString(GroupDetailsActivity.this, "token"));
                if (fb.getCode() == 200) {
                    return null;
                } else {
                    return fb.getMsg();
                }
            }

            @Override
            public void onSuccess() {
                // Reloads the whole list instead of dropping one row, so positions match the
                // server's order again.
                getCircleInfo.start(mHandler);
            }

            @Override
            public void onFail(Exception e) {
                if (e != null) {
                    ToastUtils.show(e.getMessage(), GroupDetailsActivity.this);
                }
            }

            @Override
            public void onFinal() {
            }
        };
        removeUser.start(mHandler);
    }

    @Override
    public void onToBeTeacher(final int postion) {
        AutoReqManager toBeTeacher = new AutoReqManager("GroupDetailsActivity.toBeTeacher") {

            @Override
            public boolean onPrepare() {
                return true;
            }

            @Override
            public String onRequest() throws Exception {
                ServerFeedBack fb = ServerHelper.getInstance().toBeTeacher(String.valueOf(group.getId()),
                        String.valueOf(dataList.get(postion).getUser_id()),
                        CacheSp.getString(GroupDetailsActivity.this, "token"));
                if (fb.getCode() == 200) {
                    return null;
                } else {
                    return fb.getMsg();
                }
            }

            @Override
            public void onSuccess() {
                getCircleInfo.start(mHandler);
            }

            @Override
            public void onFail(Exception e) {
                if (e != null) {
                    ToastUtils.show(e.getMessage(), GroupDetailsActivity.this);
                }
            }

            @Override
            public void onFinal() {
            }
        };
        toBeTeacher.start(mHandler);
    }

    @Override
    public void onBackPressed() {
        // The event is posted before super.onBackPressed, so it goes out before the activity
        // finishes.
        EventBus.getDefault().post(new EventBusObject(3));
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
