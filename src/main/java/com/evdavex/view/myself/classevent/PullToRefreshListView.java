/*
 * A pull-to-refresh view that adds nothing to its base class except the constructor that layout
 * inflation uses.
 */
package com.evdavex.view.myself.classevent;

import android.content.Context;
import android.util.AttributeSet;

public class PullToRefreshListView extends PullToRefreshBase {

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

}
