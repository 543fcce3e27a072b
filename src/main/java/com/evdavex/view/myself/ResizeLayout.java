/*
 * LinearLayout that forwards every size change, with the new and old width and height, to one
 * optional listener; setting a listener replaces the previous one.
 */
package com.evdavex.view.myself;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 尺寸改变时(如弹出软键盘)通知监听者的布局
 */
public class ResizeLayout extends LinearLayout {

	private OnResizeListener mListener;

	public ResizeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnResizeListener(OnResizeListener l) {
		mListener = l;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (mListener != null) {
			mListener.OnResize(w, h, oldw, oldh);
		}
	}

	public static interface OnResizeListener {
		void OnResize(int w, int h, int oldw, int oldh);
	}

}
