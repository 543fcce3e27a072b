/*
 * Layout wrapping a ListView, with a refresh header as the list's header and a refresh footer
 * placed below the list. Touches are watched in dispatchTouchEvent: a pull down at the top, or up
 * at the bottom, past a 60 dp threshold switches to release. Lifting the finger then enters
 * REFRESHING and calls the listener with 1 or 2. While refreshing, gestures are ignored until
 * onRefreshComplete resets the state and hides both rows.
 */
package com.evdavex.view.myself.classevent;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evdavex.view.R;

/**
 * 下拉刷新/上拉加载: 包含一个ListView, 刷新头部是ListView唯一的HeaderView
 */
public abstract class PullToRefreshBase extends LinearLayout {

	private static final int PULL_TO_REFRESH = 0;
	private static final int RELEASE_TO_REFRESH = 1;
	private static final int REFRESHING = 2;

	private ListView lv;
	private View header;
	private View footer;
	/**
	 * Bit flags from the mode attribute: 1 allows pulling down at the top, 2 pulling up at the
	 * bottom, 3 both; the default is 1.
	 */
	private int mode;
	/**
	 * The active end, 1 for the header or 2 for the footer; it picks the row that show updates and
	 * is the value passed to the listener.
	 */
	private int currentMode = 1;
	private int state = PULL_TO_REFRESH;
	private float downY;
	private int threshold;
	private OnRefreshListener listener;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PullToRefresh);
		mode = a.getInt(R.styleable.PullToRefresh_mode, 1);
		a.recycle();
		// 60 dp in pixels, e.g. 120 px at density 2.
		threshold = (int) (60 * getResources().getDisplayMetrics().density);

		LayoutInflater inflater = LayoutInflater.from(context);
		header = inflater.inflate(R.layout.gyb_refresh_header, null);
		footer = inflater.inflate(R.layout.gyb_refresh_header, null);
		lv = new ListView(context);
		lv.addHeaderView(header, null, false);
		// Height 0 with weight 1 lets the list take all the space left after the footer.
		addView(lv, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	// 在分发给ListView之前观察手势: 行会消费ACTION_DOWN, ListView自身的OnTouchListener收不到
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		if (state != REFRESHING) {
			onListTouch(event);
		}
		return super.dispatchTouchEvent(event);
	}

	private void onListTouch(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = event.getY() - downY;
			// The direction is re-evaluated on every move; a move that fits neither case resets to
			// PULL_TO_REFRESH and hides both labels.
			if (dy > 0 && (mode & 1) != 0 && isTop()) {
				currentMode = 1;
			} else if (dy < 0 && (mode & 2) != 0 && isBottom()) {
				currentMode = 2;
			} else {
				onRefreshComplete();
				break;
			}
			// With a threshold of 120, dy 150 gives RELEASE_TO_REFRESH and dy 80 gives
			// PULL_TO_REFRESH.
			state = Math.abs(dy) > threshold ? RELEASE_TO_REFRESH : PULL_TO_REFRESH;
			show(state == RELEASE_TO_REFRESH ? R.string.pull_to_refresh_release_label
					: R.string.pull_to_refresh_pull_label, false);
			break;
		case MotionEvent.ACTION_UP:
			if (state == RELEASE_TO_REFRESH) {
				setRefreshingInternal(false);
				if (listener != null) {
					listener.onRefresh(currentMode);
				}
				break;
			}
		// An up event without RELEASE_TO_REFRESH falls through to here and resets.
		case MotionEvent.ACTION_CANCEL:
			onRefreshComplete();
			break;
		}
	}

	private boolean isTop() {
		// The first child is the header row, so a top not above the list's top means the list is
		// fully scrolled up.
		return lv.getFirstVisiblePosition() == 0
				&& (lv.getChildCount() == 0 || lv.getChildAt(0).getTop() >= 0);
	}

	private boolean isBottom() {
		int n = lv.getChildCount();
		return lv.getLastVisiblePosition() >= lv.getCount() - 1
				&& (n == 0 || lv.getChildAt(n - 1).getBottom() <= lv.getHeight());
	}

	private void show(int label, boolean refreshing) {
		View row = currentMode == 2 ? footer : header;
		TextView tv = (TextView) row.findViewById(R.id.pull_to_refresh_text);
		tv.setText(label);
		tv.setVisibility(VISIBLE);
		row.findViewById(R.id.pull_to_refresh_progress).setVisibility(refreshing ? VISIBLE : GONE);
	}

	private void hide(View row) {
		row.findViewById(R.id.pull_to_refresh_text).setVisibility(GONE);
		row.findViewById(R.id.pull_to_refresh_progress).setVisibility(GONE);
	}

	public ListView getRefreshableView() {
		return lv;
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		this.listener = listener;
	}

	public void setCurrentMode(int mode) {
		currentMode = mode;
	}

	/** 显示刷新中状态, 不通知监听者 */
	public void setRefreshingInternal(boolean doScroll) {
		state = REFRESHING;
		show(R.string.pull_to_refresh_refreshing_label, true);
		if (doScroll) {
			// Scrolls to the last row for the footer end, otherwise to the first row.
			lv.setSelection(currentMode == 2 ? lv.getCount() - 1 : 0);
		}
	}

	public void onRefreshComplete() {
		state = PULL_TO_REFRESH;
		hide(header);
		hide(footer);
	}

	public static interface OnRefreshListener {
		void onRefresh(int which);
	}

}
