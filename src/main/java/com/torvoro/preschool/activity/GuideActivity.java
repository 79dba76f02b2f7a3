/*
 * Builds the first-run guide. It creates one GuidePage for each entry in PAGES and gives each one
 * its text through a "text" argument. GuideFragmentD comes after them, and all the pages go in
 * that order to a ViewPager. The number and order of the intro pages follow PAGES, so adding a
 * string adds a page before the final one.
 */
package com.torvoro.preschool.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.lx.commlib.base.BaseFragmentActivity;
import com.torvoro.preschool.R;
import com.torvoro.preschool.adapter.FragmentViewPagerAdapter;
import com.torvoro.preschool.fragment.guide.GuideFragmentD;

import java.util.ArrayList;
import java.util.List;

/**
 * 首次启动的引导页：前几页是介绍页，最后一页是 GuideFragmentD（进入按钮）
 */
public class GuideActivity extends BaseFragmentActivity {

    /**
     * One intro page per string, shown in this order.
     */
    private static final String[] PAGES = {"听儿歌、看绘本、学国学", "录下宝宝的声音，分享到发现", "和老师、家长一起在圈子里成长"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        List<Fragment> fragments = new ArrayList<>();
        for (String page : PAGES) {
            GuidePage fragment = new GuidePage();
            Bundle args = new Bundle();
            args.putString("text", page);
            fragment.setArguments(args);
            fragments.add(fragment);
        }
        // Added after the loop, so it is always the last page.
        fragments.add(new GuideFragmentD());
        ViewPager viewPager = (ViewPager) findViewById(R.id.guide_viewpager);
        // 所有页一次建好：最后一页建好时记下引导已看过
        viewPager.setOffscreenPageLimit(fragments.size());
        viewPager.setAdapter(new FragmentViewPagerAdapter(getSupportFragmentManager(), fragments));
    }

    /**
     * 引导介绍页
     */
    public static class GuidePage extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.fragment_guide_page, container, false);
            ((TextView) view.findViewById(R.id.guide_page_text)).setText(getArguments().getString("text"));
            return view;
        }
    }
}
