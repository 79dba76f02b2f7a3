/*
 * Shows the discover screen: three tabs, each switching a ViewPager between three child fragments,
 * plus a publish button. The tab highlight, the ViewPager page and currentIndex are kept in step
 * by both tab clicks and swipes, and every real tab change posts an EventBus event. Tapping the
 * already selected middle tab toggles a CheckGroupWindow popup; picking a group there reloads the
 * middle page with that group's code and shows its name on the tab. The fragment registers with
 * EventBus in onCreate and unregisters in onDestroy, so group renames posted while it exists can
 * update the tab text.
 */
package com.torvoro.preschool.fragment.main;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.lx.commlib.base.BaseActivity;
import com.example.lx.commlib.base.BaseFragment;
import com.jaeger.library.StatusBarUtil;
import com.torvoro.preschool.R;
import com.torvoro.preschool.activity.MainActivity;
import com.torvoro.preschool.activity.discover.PublishAvtivity;
import com.torvoro.preschool.adapter.CommonFragmentPagerAdapter;
import com.torvoro.preschool.entity.EventBusObject;
import com.torvoro.preschool.entity.Group;
import com.torvoro.preschool.fragment.discover.DiscoverFragmentFactory0;
import com.torvoro.preschool.fragment.discover.DiscoverFragmentFactory1;
import com.torvoro.preschool.fragment.discover.DiscoverFragmentFactory2;
import com.torvoro.preschool.utils.Utility;
import com.torvoro.preschool.view.CheckGroupWindow;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DiscoverFragment extends BaseFragment implements View.OnClickListener, CheckGroupWindow.CheckGroupListener {
    /**
     * 上一次Viewpager滑动的位置
     */
    private int currentIndex = 0;

    /**
     * 三个RadioButton
     */

    private TextView[] radioButtons = new TextView[3];

    /**
     * 三个Fragment
     */
    private Fragment[] fragmentList;

    private View rootView;//缓存Fragment的布局view

    private RelativeLayout rlTopBar;
    private ViewPager viewPager;
    private TextView radioButton1, radioButton2, radioButton3;
    private ImageView ivPublish;

    /**
     * Arrow icons for the middle tab: down when that tab is selected with the popup closed, up
     * while the popup is showing.
     */
    Drawable drawableDown, drawableUp;
    private String community_id = "";
    /**
     * The group last picked in the popup; it stays null until the first pick, and while it is null
     * rename events are ignored.
     */
    Group group;
    /**
     * Created anew each time the popup opens, so it is null until the middle tab is first tapped
     * while already selected.
     */
    CheckGroupWindow dialog;
    TextView tvLine;
    /**
     * Kept as a field because onSelect must reach this page to reload it with the picked group's
     * code.
     */
    DiscoverFragmentFactory1 fragment2;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views and child fragments are rebuilt on every call, so state such as the middle tab's
        // group name is not restored when the view is recreated.
        this.rootView = inflater.inflate(R.layout.fragment_discover, null);
        initView();
        initViewData();
        setListener();
        return this.rootView;
    }

    private void initView() {
        rlTopBar = (RelativeLayout) rootView.findViewById(R.id.rootview_title);
        viewPager = (ViewPager) rootView.findViewById(R.id.fragment_tweets_viewpager);
        radioButton1 = (TextView) rootView.findViewById(R.id.fragment_tweets_rad0);
        radioButton2 = (TextView) rootView.findViewById(R.id.fragment_tweets_rad1);
        radioButton3 = (TextView) rootView.findViewById(R.id.fragment_tweets_rad2);
        ivPublish = (ImageView) rootView.findViewById(R.id.fragment_tweets_publish);
        tvLine = (TextView) rootView.findViewById(R.id.common_line);
    }

    private void initViewData() {
        // The top bar is made translucent when either vendor status-bar call returns true or the
        // SDK is Lollipop or older; the cast requires this fragment to be hosted in MainActivity.
        if (BaseActivity.setMiuiStatusBarDarkMode(getActivity(), true) ||
                BaseActivity.setMeizuStatusBarDarkIcon(getActivity(), true) ||
                Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
            StatusBarUtil.setTranslucentForImageView((MainActivity) getContext(), 0, rlTopBar);
        }
        radioButtons[0] = radioButton1;
        radioButtons[1] = radioButton2;
        radioButtons[2] = radioButton3;

        // Tab 0 starts highlighted to match currentIndex = 0 and the ViewPager's first page.
        radioButtons[0].setSelected(true);

        DiscoverFragmentFactory0 fragment1 = new DiscoverFragmentFactory0();
        fragment2 = new DiscoverFragmentFactory1();
        DiscoverFragmentFactory2 fragment3 = new DiscoverFragmentFactory2();
        // Array order ties tab index to page index: radioButtons[i] selects fragmentList[i].
        fragmentList = new Fragment[]{fragment1, fragment2, fragment3};
        viewPager.setAdapter(new CommonFragmentPagerAdapter(getChildFragmentManager(), fragmentList));
        viewPager.setCurrentItem(0);
        drawableDown = getActivity().getResources().getDrawable(R.mipmap.down);
        // Bounds must be set here because setCompoundDrawables draws with the drawable's own
        // bounds rather than its intrinsic size.
        drawableDown.setBounds(0, 0, drawableDown.getMinimumWidth(), drawableDown.getMinimumHeight());
        drawableUp = getActivity().getResources().getDrawable(R.mipmap.up);
        drawableUp.setBounds(0, 0, drawableUp.getMinimumWidth(), drawableUp.getMinimumHeight());
        radioButton2.setCompoundDrawables(null, null, null, null);
    }

    private void setListener() {
        ivPublish.setOnClickListener(this);
        for (TextView radio : radioButtons) {
            radio.setOnClickListener(this);
        }

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Tab clicks update currentIndex before moving the pager, so the page-selected
                // callback that follows sees an equal position and does not re-post the event or
                // redo the highlighting.
                if (position != currentIndex) {
                    radioButtons[currentIndex].setSelected(false);
                    radioButtons[position].setSelected(true);
                    currentIndex = position;

                    EventBus.getDefault().post(new EventBusObject(4));

                    if (position == 1) {
                        radioButton2.setCompoundDrawables(null, null, drawableDown, null);
                    } else {
                        radioButton2.setCompoundDrawables(null, null, null, null);
                        // Leaving the middle page also closes its group popup, if one is open.
                        closeWindow();
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.fragment_tweets_publish:
                // The publish screen opens only when the login check passes; the popup is closed
                // either way.
                if (Utility.checkIfLogin(getActivity())) {
                    Intent intent = new Intent(getActivity(), PublishAvtivity.class);
                    intent.putExtra("type", 0);
                    getActivity().startActivity(intent);
                }
                closeWindow();
                break;
            case R.id.fragment_tweets_rad0:
                resetViewpage(0);
                break;
            case R.id.fragment_tweets_rad1:
                resetViewpage(1);
                break;
            case R.id.fragment_tweets_rad2:
                resetViewpage(2);
                break;
        }
    }

    private void resetViewpage(int i) {
        // A tab other than the current one switches pages; tapping the current tab does nothing,
        // except on the middle tab, where it toggles the popup.
        if (i != currentIndex) {
            radioButtons[currentIndex].setSelected(false);
            radioButtons[i].setSelected(true);
            currentIndex = i;
            viewPager.setCurrentItem(currentIndex);

            EventBus.getDefault().post(new EventBusObject(4));

            if (i == 1) {
                radioButton2.setCompoundDrawables(null, null, drawableDown, null);
            } else {
                radioButton2.setCompoundDrawables(null, null, null, null);
                closeWindow();
            }
        } else {
            if (i == 1) {
                // Example: the middle tab is selected and the popup is open, so a tap closes it;
                // the next tap builds and shows a new one.
                if (null != dialog && dialog.isShowing()) {
                    closeWindow();
                } else {
                    dialog = new CheckGroupWindow(getActivity(), DiscoverFragment.this, 0, getHandler());
                    dialog.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            // However the popup closes (selection, tab change or outside touch),
                            // the arrow returns to down.
                            radioButton2.setCompoundDrawables(null, null, drawableDown, null);
                        }
                    });
                    dialog.showAsDropDown(tvLine);
                    radioButton2.setCompoundDrawables(null, null, drawableUp, null);
                }

            }
        }

    }


    private void closeWindow() {
        // Safe to call before any popup exists, since dialog is null until first opened.
        if (null != dialog)
            dialog.dismiss();
    }

    @Override
    public void onSelect(Group group) {
        closeWindow();
        this.group = group;
        fragment2.resetViewData(this.group.getCode());
        radioButton2.setText(this.group.getName());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeGroupName(Group g) {
        // Only a rename of the currently picked group, matched by code, changes the tab text;
        // events for other codes or an unchanged name are ignored.
        if (group != null && g.getCode().equals(group.getCode())) {
            if (!g.getName().equals(group.getName())) {
                radioButton2.setText(g.getName());
                group.setName(g.getName());
            }
        }

    }
}
