/*
 * Fragment pager adapter that serves the caller's fragment list by position; the page count is the
 * list size, and the list is kept by reference, not copied.
 */
package com.evdavex.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * 班级圈两页(动态/投票)的ViewPager适配器
 */
public class ClassEventAdapter extends FragmentPagerAdapter {

	private ArrayList<Fragment> fragments;

	public ClassEventAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

}
