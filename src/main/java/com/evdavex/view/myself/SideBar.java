/*
 * Vertical letter index for a ListView: it draws the 27 entries evenly over its height. While
 * touched, it shows the letter under the finger in a dialog TextView and jumps the list to that
 * section. setTextView and setListView must be called before any touch, and the list's adapter
 * must implement SectionIndexer.
 */
package com.evdavex.view.myself;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.evdavex.util.Util;

public class SideBar extends View {
	public static final String[] letters = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };
	private TextView mDialogText;
	private ListView list;
	private Paint paint = new Paint();

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.GRAY);
		paint.setAntiAlias(true);
		paint.setTextSize(Util.sp2px(context, 12));
	}

	public void setTextView(TextView mDialogText) {
		this.mDialogText = mDialogText;
	}

	public void setListView(ListView list) {
		this.list = list;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Each letter gets height/27 of the view; at 540 px, h is 20 and A's baseline sits at 20 −
		// 5 = 15.
		float h = getHeight() / (float) letters.length;
		for (int i = 0; i < letters.length; i++) {
			canvas.drawText(letters[i], (getWidth() - paint.measureText(letters[i])) / 2, h * (i + 1) - h / 4, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			mDialogText.setVisibility(View.INVISIBLE);
			return true;
		}
		// y is mapped to a slot: y 100 in a 540 px view gives 100/540×27 = 5, letter F; a drag
		// outside the view is clamped to A or #.
		int idx = (int) (event.getY() / getHeight() * letters.length);
		if (idx < 0) {
			idx = 0;
		} else if (idx >= letters.length) {
			idx = letters.length - 1;
		}
		mDialogText.setText(letters[idx]);
		mDialogText.setVisibility(View.VISIBLE);
		// The letter index is passed as the section number, so the adapter's sections must follow
		// the same order; a negative position leaves the list where it is.
		int position = ((SectionIndexer) list.getAdapter()).getPositionForSection(idx);
		if (position >= 0) {
			list.setSelection(position);
		}
		return true;
	}
}
