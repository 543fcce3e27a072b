/*
 * Abstract subclass of the classevent package's PullToRefreshListView that only forwards the
 * two-argument constructor, plus a listener interface extending the classevent PullToRefreshBase
 * listener without adding methods.
 */
package com.evdavex.view.myself.chat;

import android.content.Context;
import android.util.AttributeSet;

public abstract class PullToRefreshBase extends
		com.evdavex.view.myself.classevent.PullToRefreshListView {

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public static interface OnRefreshListener extends
			com.evdavex.view.myself.classevent.PullToRefreshBase.OnRefreshListener {
	}

}
