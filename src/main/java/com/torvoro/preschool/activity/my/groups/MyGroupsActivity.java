/*
 * Lists the circles the user belongs to, refreshing them from the server on every resume. It lets
 * the user create a circle (cached role 1) or join one (other roles) through
 * CreateOrJoinCircleDialog. Both MyGroupAdapter and the dialog get this activity as their
 * CommonListener. onFollow with a list position deletes that circle, while onFollow with either
 * SUCCESS_ code, or any call to onToBeTeacher, only closes the dialog and reloads. getCircles is a
 * single request object reused by every reload.
 */
package com.torvoro.preschool.activity.my.groups;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListView;

import com.example.lx.commlib.AutoReqManager;
import com.example.lx.commlib.base.BaseActivity;
import com.example.lx.commlib.utils.CacheSp;
import com.example.lx.commlib.utils.ToastUtils;
import com.torvoro.preschool.R;
import com.torvoro.preschool.adapter.MyGroupAdapter;
import com.torvoro.preschool.entity.Group;
import com.torvoro.preschool.entity.ServerFeedBack;
import com.torvoro.preschool.helper.FeedBackAnalyzeHelper;
import com.torvoro.preschool.helper.ServerHelper;
import com.torvoro.preschool.interfaces.CommonListener;
import com.torvoro.preschool.view.CreateOrJoinCircleDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的圈子界面
 */
public class MyGroupsActivity extends BaseActivity implements CommonListener{

	/**
	 * Mode codes passed to CreateOrJoinCircleDialog, chosen from the cached role.
	 */
	public static final int JOIN_CIRCLE=0;
	public static final int CREATE_CIRCLE=1;
	/**
	 * Values onFollow treats as "reload only" rather than as a list position to delete.
	 */
	public static final int SUCCESS_CREATE_CIRCLE=999999999;
	public static final int SUCCESS_JOIN_CIRCLE=999999998;

    ListView listView;
    List<Group> list;
    MyGroupAdapter adapter;
	/**
	 * Last dialog opened, kept so the listener callbacks can dismiss it; null until the top-bar
	 * button is first pressed.
	 */
	CreateOrJoinCircleDialog dialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_groups);
        setTopBarTitle("我的圈子");
        listView = (ListView) findViewById(R.id.my_group_listview);

        initViewData();
        setListener();
    }

    private void initViewData() {
        list = new ArrayList<Group>();
        adapter = new MyGroupAdapter(this, list, R.layout.item_my_group,this);
        listView.setAdapter(adapter);

        // The empty layout is added beside the list in its parent, so the ListView shows it
        // whenever the adapter has no rows.
        View emptyView = LayoutInflater.from(this).inflate(R.layout.empty_for_listview, null);
        ((ViewGroup) listView.getParent()).addView(emptyView);
        listView.setEmptyView(emptyView);
    }

    private void setListener() {
		SetTopBarRightClick(new ITopBarRightClick() {
			@Override
			public void onClick() {
				// The role is read on each click, so the dialog mode follows the current cached
				// value.
				if(CacheSp.getInt(MyGroupsActivity.this,"role")==1){
					dialog=new CreateOrJoinCircleDialog(MyGroupsActivity.this,CREATE_CIRCLE,MyGroupsActivity.this,mHandler);
					dialog.show();
				}else {
					//弹出对话框
					dialog=new CreateOrJoinCircleDialog(MyGroupsActivity.this,JOIN_CIRCLE,MyGroupsActivity.this,mHandler);
					dialog.show();
				}
				//清除不可获取焦点的标志，使对话框中的输入框能弹出输入法
				dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
				//显示输入法
				dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);


			}
		});
    }

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading on each resume covers the first display and any change made on other screens.
		getCircles.start(mHandler);
	}

	AutoReqManager getCircles= new AutoReqManager("MyGroupsActivity.getCircles") {
	    @Override
	    public boolean onPrepare() {
	        return true;
	    }

	    @Override
	    public String onRequest() throws Exception {
	        ServerFeedBack fb = ServerHelper.getInstance().getCircles(
					CacheSp.getString(MyGroupsActivity.this, "token"));
	        if (fb.getCode() == 200) {
	            // The parsed list replaces list, which onSuccess then hands to the adapter.
	            list = FeedBackAnalyzeHelper.getInstance().getCircles(fb);
	        } else {
	            return fb.getMsg();
	        }
	        return null;
	    }

	    @Override
	    public void onSuccess() {
			adapter.setDatas(list);
	        adapter.notifyDataSetChanged();
			// The add or join label is set on every load, an empty one included, so a user
			// without circles can still create or join one.
			if(CacheSp.getInt(MyGroupsActivity.this,"role")==1){
				setTopBarRightTextAndColorAndSize("添加圈子",R.color.colBlack_333333, 17.0F);
			}else {
				setTopBarRightTextAndColorAndSize("加入圈子",R.color.colBlack_333333, 17.0F);
			}
	    }

	    @Override
	    public void onFail(Exception e) {
	        if (e != null) {
	            ToastUtils.show(e.getMessage(), MyGroupsActivity.this);
	        }
	    }

	    @Override
	    public void onFinal() {
	    }
	};

	@Override
	public void onFollow(final int postion) {
		if (dialog!=null){
			dialog.dismiss();
		}
		// Only a real position triggers deletion; the two success codes skip straight to a reload.
		if( postion!=SUCCESS_CREATE_CIRCLE&&postion!=SUCCESS_JOIN_CIRCLE){
			AutoReqManager delCircles= new AutoReqManager("MyGroupsActivity.delCircles") {

				@Override
				public boolean onPrepare() {
					return true;
				}

				@Override
				public String onRequest() throws Exception {
					// Uses the id of the circle at postion in list as it stands when the request
					// runs.
					ServerFeedBack fb = ServerHelper.getInstance().delCircles(
							String.valueOf(list.get(postion).getId()), CacheSp.getString(MyGroupsActivity.this, "token"));
					if (fb.getCode() != 200) {
						return fb.getMsg();
					}
					return null;
				}

				@Override
				public void onSuccess() {
					ToastUtils.show("删除圈子成功",MyGroupsActivity.this);
					// After a delete the full list is fetched again rather than removing the row
					// locally.
					getCircles.start(mHandler);
				}

				@Override
				public void onFail(Exception e) {
					if (e != null) {
						ToastUtils.show(e.getMessage(), MyGroupsActivity.this);
					}
				}

				@Override
				public void onFinal() {
				}
			};
			delCircles.start(mHandler);
		}else{
			// A create or join result refreshes the list so the new circle appears.
			getCircles.start(mHandler);
		}

	}

	@Override
	public void onDelete(int postion) {

	}

	@Override
	public void onToBeTeacher(int postion) {
		// Closes any open dialog and reloads the circles.
		if (dialog!=null){
			dialog.dismiss();
		}
		getCircles.start(mHandler);
	}

}
