/*
 * Serves a fixed array of fragments to a ViewPager, one page per element, in array order.
 */
package com.torvoro.preschool.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class CommonFragmentPagerAdapter extends FragmentPagerAdapter{
/**
 * Set only by the two-argument constructor; the one-argument constructor leaves it null, and
 * getCount would then fail.
 */
private Fragment[] fragmentsList ;

	
	public CommonFragmentPagerAdapter(FragmentManager fm) {
		super(fm);
	}
	
	public CommonFragmentPagerAdapter(FragmentManager fm,Fragment[] fragments) {
		super(fm);
		this.fragmentsList = fragments ;
	}


	@Override
	public int getCount() {
		return fragmentsList.length ;
	}


	@Override
	public Fragment getItem(int position) {
		// FragmentPagerAdapter calls this only when it holds no fragment for the position, and the
		// same array instance is returned each time.
		return fragmentsList[position] ;
	}

	
	@Override
	public int getItemPosition(Object object) {
		// Keeps the default POSITION_UNCHANGED, so replacing array entries does not swap pages
		// that already exist.
		return super.getItemPosition(object) ;
	}

}
