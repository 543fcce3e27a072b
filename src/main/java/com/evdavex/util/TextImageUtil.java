package com.evdavex.util;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;

import com.evdavex.view.R;

import java.util.ArrayList;

/**
 * 表情: 文字中的表情名显示为图片
 */
public class TextImageUtil {

	public static ArrayList<TextImageBean> tIBeans = new ArrayList<TextImageBean>();

	static {
		tIBeans.add(new TextImageBean("[face1]", R.drawable.face1));
		tIBeans.add(new TextImageBean("[face2]", R.drawable.face2));
		tIBeans.add(new TextImageBean("[face3]", R.drawable.face3));
		tIBeans.add(new TextImageBean("[face4]", R.drawable.face4));
	}

	public static CharSequence getSpannable(Context context, String text) {
		SpannableString ss = new SpannableString(text);
		for (TextImageBean bean : tIBeans) {
			String name = bean.getName();
			int start = text.indexOf(name);
			while (start >= 0) {
				ss.setSpan(new ImageSpan(context, bean.getrId()), start,
						start + name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				start = text.indexOf(name, start + name.length());
			}
		}
		return ss;
	}

}
