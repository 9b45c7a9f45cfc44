/*
 * Serves fragments to a ViewPager from two parallel lists: the fragment at position i shows under
 * title i, so both lists need the same order and length.
 */
package com.example.risenstapp.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class ComTabViewPagerAdapter extends FragmentPagerAdapter {
	
	private List<Fragment> tabFragment;
	private List<String> tabTitle;
	
	public ComTabViewPagerAdapter(FragmentManager fm,
			List<Fragment> tabFragment, List<String> tabTitle) {
		super(fm);
		this.tabFragment = tabFragment;
		this.tabTitle = tabTitle;
	}

	@Override
	public Fragment getItem(int position) {
		return tabFragment.get(position);
	}

	@Override
	public int getCount() {
		// A null fragment list gives zero pages; getPageTitle still expects tabTitle to be
		// non-null.
		if(tabFragment==null)return 0;
		else return tabFragment.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return tabTitle.get(position);
	}

}
