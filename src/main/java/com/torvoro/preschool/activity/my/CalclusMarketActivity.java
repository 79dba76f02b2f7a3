/*
 * Shows the points market as two swipeable pages, avatar exchange and flower exchange, under two
 * tab labels and a points total. The labels and the pager are kept in step through currentIndex. A
 * tap on a label sets the index, restyles the labels and moves the pager, while a swipe restyles
 * the labels from onPageSelected. The points total comes from the launching intent's "score" extra
 * and can be replaced later through the public setScore. The top bar's right text opens
 * MyExchangeActivity and its left control finishes the screen.
 */
package com.torvoro.preschool.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.example.lx.commlib.base.BaseFragmentActivity;
import com.torvoro.preschool.R;
import com.torvoro.preschool.adapter.FragmentViewPagerAdapter;
import com.torvoro.preschool.fragment.AvatarExchangeFragment;
import com.torvoro.preschool.fragment.FlowerExchangeFragment;

import java.util.ArrayList;
import java.util.List;

public class CalclusMarketActivity extends BaseFragmentActivity implements View.OnClickListener {

    TextView tvAvatar;
    TextView tvFlower;
    TextView tvPoint;
    private ViewPager viewPager;
    private FragmentViewPagerAdapter adapter;
    /**
     * Index 0 is the avatar label and index 1 the flower label, matching the page order in
     * fragments; resetView depends on this pairing.
     */
    private List<TextView> views = new ArrayList<TextView>();
    private List<Fragment> fragments = new ArrayList<Fragment>();
    private int currentIndex = 0;// 记录当前选中位置

    /**
     * Holds the points total as text; it stays "0" until initViewData reads the intent.
     */
    public String score = "0";

    public void setScore(String score) {
        this.score = score;

        // The null check lets setScore run before initView has looked up the view.
        if (tvPoint != null) {
            tvPoint.setText(String.valueOf(score));
        }
    }

    Fragment fragmentAvatarExchange;
    Fragment fragmentFlowerExchange;
    Fragment currentFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calclus);
        setTopBarTitle(getString(R.string.point_market));
        getTopCtrlBar().setRTextAndColorAndSize("我的兑换", R.color.colBlack_333333, 14);
        initView();
        initViewData();
        setListener();
    }

    private void initView() {
        tvAvatar = (TextView) findViewById(R.id.activity_calclus_avatar);
        tvFlower = (TextView) findViewById(R.id.activity_calclus_flower);
        viewPager = (ViewPager) findViewById(R.id.activity_calclus_viewpager);
        tvPoint = (TextView) findViewById(R.id.activity_calclus_point);

    }

    private void initViewData() {
        Intent intent = getIntent();
        // A missing extra reads as 0 and is shown as "0".
        score = String.valueOf(intent.getIntExtra("score", 0));
        setScore(score);
        views = new ArrayList<TextView>();
        views.add(tvAvatar);
        views.add(tvFlower);
        // Marks the avatar label selected to match currentIndex 0 before the pager exists.
        resetView(0, 1);

        fragmentAvatarExchange = new AvatarExchangeFragment();
        fragmentFlowerExchange = new FlowerExchangeFragment();
        fragments.add(fragmentAvatarExchange);
        fragments.add(fragmentFlowerExchange);

        adapter = new FragmentViewPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(adapter);
        // currentIndex is still 0 here, so the pager opens on the avatar page.
        viewPager.setCurrentItem(currentIndex);
    }

    /**
     * 重置选中的标题的样式
     *
     * @param select   下标
     * @param unselect 未选中的下标
     */
    private void resetView(int select, int unselect) {
        // Only two labels exist, so one select and one unselect cover both; an index outside 0..1
        // would throw.
        views.get(select).setSelected(true);

        views.get(unselect).setSelected(false);
    }

    private void setListener() {
        tvAvatar.setOnClickListener(this);
        tvFlower.setOnClickListener(this);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Skips a repeated selection; otherwise the old currentIndex is the label to
                // clear. Example: swiping from page 0 to page 1 calls resetView(1, 0), then sets
                // currentIndex to 1.
                if (position != currentIndex) {

                    resetView(position, currentIndex);
                    currentIndex = position;
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        SetTopBarRightClick(new ITopBarRightClick() {
            @Override
            public void onClick() {
                startActivity(new Intent(CalclusMarketActivity.this, MyExchangeActivity.class));
            }
        });
        SetTopBarLeftClick(new ITopBarLeftClick() {
            @Override
            public void onClick() {
                CalclusMarketActivity.this.finish();
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.activity_calclus_avatar:
                // 点击切换到头像兑换
                if (currentIndex != 0) {
                    // The index is set before setCurrentItem, so the onPageSelected that follows
                    // sees position equal to currentIndex and does not restyle again.
                    currentIndex = 0;
                    resetView(0, 1);
                    viewPager.setCurrentItem(currentIndex);
                }
                break;
            case R.id.activity_calclus_flower:
                // 点击切换到花朵兑换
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
