/*
 * EditText that inserts an image in place of a text token at the cursor.
 */
package com.evdavex.view.myself;

import android.content.Context;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 可插入表情图片的输入框
 */
public class EditTextImage extends EditText {

	public EditTextImage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void insertIcon(String name, int resId) {
		SpannableString ss = new SpannableString(name);
		// The span covers the whole name, so the text keeps the name while the image is drawn over
		// it.
		ss.setSpan(new ImageSpan(getContext(), resId), 0, name.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		Editable edit = getEditableText();
		int index = getSelectionStart();
		// No cursor (-1) or a cursor at the end appends; otherwise the token is inserted at the
		// cursor without replacing any selection.
		if (index < 0 || index >= edit.length()) {
			edit.append(ss);
		} else {
			edit.insert(index, ss);
		}
	}

}
