/*
 * Adapter for the public-account article list: each row shows the title, time and detail text and,
 * when the bean has images, the first image at half the screen width. A null list passed to the
 * constructor or to change becomes an empty list, so getCount never sees null. The caller supplies
 * the FinalBitmap instance and screen width, and every row uses them.
 */
package com.evdavex.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdavex.bean.MessagePublicDetailInfoBean;
import com.evdavex.util.Util;
import com.evdavex.view.R;

import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;

public class AlertAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private ArrayList<MessagePublicDetailInfoBean> data;
	private FinalBitmap fb;
	/**
	 * Screen width in pixels as passed in; rows use half of it as the image height.
	 */
	private int screen_w;

	public AlertAdapter(Activity context,
			ArrayList<MessagePublicDetailInfoBean> datas, FinalBitmap fb,
			int screen_w) {
		if (datas != null) {
			this.data = datas;
		} else {
			this.data = new ArrayList<MessagePublicDetailInfoBean>();
		}
		this.fb = fb;
		this.screen_w = screen_w;
		inflater = LayoutInflater.from(context);
	}

	public void change(ArrayList<MessagePublicDetailInfoBean> datas) {
		if (datas != null) {
			this.data = datas;
		} else {
			this.data = new ArrayList<MessagePublicDetailInfoBean>();
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int arg0) {
		return data.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int arg0, View arg1, ViewGroup arg2) {
		View view = inflater.inflate(R.layout.gyb_alert_list_item, null);
		TextView tv_title = (TextView) view.findViewById(R.id.gyb_alert_list_item_tv_title);
		TextView tv_time = (TextView) view.findViewById(R.id.gyb_alert_list_item_tv_time);
		TextView tv_re_title = (TextView) view.findViewById(R.id.gyb_alert_list_item_tv_re_title);
		ImageView iv_picture = (ImageView) view.findViewById(R.id.gyb_alert_list_item_iv_picture);

		MessagePublicDetailInfoBean bean = data.get(arg0);
		tv_title.setText(bean.getTittle());
		tv_time.setText(bean.getCreated_at());
		tv_re_title.setText(bean.getDetail());
		if (!TextUtils.isEmpty(bean.getImages())) {
			// 列表只显示第一张图片
			iv_picture.setVisibility(View.VISIBLE);
			// The height is screen_w / 2, e.g. 720 → 360 px, at full row width; LinearLayout
			// params assume the image sits inside a LinearLayout in the row layout.
			iv_picture.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, screen_w / 2));
			// String.split treats Util.separate_line as a regular expression; element 0 is the
			// first image URL.
			fb.display(iv_picture, bean.getImages().split(Util.separate_line)[0]);
		} else {
			iv_picture.setVisibility(View.GONE);
		}
		return view;
	}

}
