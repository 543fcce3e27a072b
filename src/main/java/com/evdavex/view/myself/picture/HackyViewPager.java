/*
 * A ViewPager that changes only how it decides whether to intercept touch events, so that a
 * failing check does not crash the gesture.
 */
package com.evdavex.view.myself.picture;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;

/**
 * 忽略多点触控时ViewPager抛出的IllegalArgumentException
 */
public class HackyViewPager extends ViewPager {

	public HackyViewPager(Context context) {
		super(context);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		try {
			return super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			// Returning false lets the event go on to the child views, as if the pager had not
			// claimed it.
			return false;
		}
	}
}
