/*
 * Only turns the Fragment list into an array, in the same order, and hands it to
 * CommonFragmentPagerAdapter, which does all the paging.
 */
package com.torvoro.preschool.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

/**
 * ViewPager适配器, 页面是一组Fragment（CommonFragmentPagerAdapter 的列表形式）
 */
public class FragmentViewPagerAdapter extends CommonFragmentPagerAdapter {

    public FragmentViewPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm, fragments.toArray(new Fragment[0]));
    }
}
