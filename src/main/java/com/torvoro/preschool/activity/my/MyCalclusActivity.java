/*
 * Shows the points screen as two ViewPager pages, a detail page and a rules page, each with a tab
 * TextView. currentIndex tracks the selected page and is kept in step from both directions: tab
 * clicks move the pager, and swipes update the tabs through onPageSelected. resetView paints the
 * chosen tab in the highlight color with an underline drawable and clears the other tab.
 */
package com.torvoro.preschool.activity.my;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.example.lx.commlib.base.BaseFragmentActivity;
import com.torvoro.preschool.R;
import com.torvoro.preschool.adapter.FragmentViewPagerAdapter;
import com.torvoro.preschool.fragment.MyPointDetailFragment;
import com.torvoro.preschool.fragment.MyPointGetRuleFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的积分
 */

public class MyCalclusActivity extends BaseFragmentActivity implements View.OnClickListener {

    /**
     * Tab views in page order, with index 0 for detail and 1 for rules, so resetView can take page
     * positions as indexes.
     */
    private List<TextView> views = new ArrayList<>();
    private List<Fragment> fragments = new ArrayList<Fragment>();

    private ViewPager viewPager;
    private FragmentViewPagerAdapter adapter;

    private Drawable drawableSelect;//底部背景

    private int currentIndex = 0;//当前页面的下标
    Fragment currentFragment;

    TextView tvDetail;
    TextView tvGetRules;
    Fragment fragmentPointDetail;
    Fragment fragmentGetRule;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_calclus);
        setTopBarTitle(getString(R.string.my_point));

        initView();
        initViewData();
        setListener();
    }


    private void initView() {
        tvDetail = (TextView) findViewById(R.id.activity_my_calclus_detail);
        tvGetRules = (TextView) findViewById(R.id.activity_my_calclus_getrules);
        viewPager = (ViewPager) findViewById(R.id.activity_my_calclus_viewpager);
    }

    private void initViewData() {

        views = new ArrayList<>();
        views.add(tvDetail);
        views.add(tvGetRules);

        // Tabs are painted for index 0 before the pager is set up, matching the initial
        // currentIndex.
        resetView(0, 1);

        fragmentPointDetail = new MyPointDetailFragment();
        fragmentGetRule = new MyPointGetRuleFragment();
        // Fragment order must match the order of views, because page position and tab index are
        // used as the same number.
        fragments.add(fragmentPointDetail);
        fragments.add(fragmentGetRule);

        adapter = new FragmentViewPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(currentIndex);

    }


    //重置个按钮状态
    private void resetView(int select, int unselect) {

        // select and unselect must be 0 or 1 and must differ.
        views.get(select).setTextColor(getResources().getColor(R.color.colyellow_ff9700));
        views.get(unselect).setTextColor(getResources().getColor(R.color.colBlack1_666666));

        drawableSelect = getResources().getDrawable(R.drawable.shape_my_point_drawable_bottom);
        // setCompoundDrawables draws only within the drawable's bounds, so the bounds are set to
        // its minimum size first.
        drawableSelect.setBounds(0, 0, drawableSelect.getMinimumWidth(), drawableSelect.getMinimumHeight());

        views.get(select).setCompoundDrawables(null, null, null, drawableSelect);
        views.get(unselect).setCompoundDrawables(null, null, null, null);

    }

    private void setListener() {

        tvDetail.setOnClickListener(this);
        tvGetRules.setOnClickListener(this);

        /* listener */
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // When a tab click has already set currentIndex, the page change that
                // setCurrentItem triggers finds the same value and skips a second repaint.
                if (position != currentIndex) {
                    resetView(position, currentIndex);
                    currentIndex = position;
                }
            }

            @Override
            public void onPageScrollStateChanged(int position) {
            }
        });


    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.activity_my_calclus_detail:
                // Example: on the rules page (index 1), a click on the detail tab sets index 0,
                // repaints with resetView(0, 1) and moves the pager. A click on the tab already
                // selected does nothing.
                if (currentIndex != 0) {
                    currentIndex = 0;
                    resetView(0, 1);
                    viewPager.setCurrentItem(currentIndex);
                }
                break;
            case R.id.activity_my_calclus_getrules:
                if (currentIndex != 1) {
                    currentIndex = 1;
                    resetView(1, 0);
                    viewPager.setCurrentItem(currentIndex);
                }
                break;
            default:
                break;
        }
    }

}
