/*
 * Pager adapter that creates a full-size ImageView for each page and loads the bean's path into it
 * through FinalBitmap.
 */
package com.evdavex.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evdavex.bean.ClassEventImgPathBean;

import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;

/**
 * 图片浏览的适配器,每页一张图片,用FinalBitmap按图片路径加载(保存和分享从缓存中取)
 */
public class PictureAdapter extends PagerAdapter {

	private Context context;
	private FinalBitmap fb;
	private ArrayList<ClassEventImgPathBean> datas;

	public PictureAdapter(Context context, FinalBitmap fb, ArrayList<ClassEventImgPathBean> datas) {
		this.context = context;
		this.fb = fb;
		this.datas = datas;
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the ImageView itself as the page key, so an identity comparison
		// is enough here.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView iv = new ImageView(context);
		container.addView(iv, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		fb.display(iv, datas.get(position).getPath());
		return iv;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The key is the view added in instantiateItem, so casting and removing it undoes that
		// addition.
		container.removeView((View) object);
	}
}
