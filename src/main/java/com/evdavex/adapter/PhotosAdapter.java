/*
 * Feeds a GridView with one cell per gallery from a map of gallery path to its photo paths. The
 * keys are copied into a list so grid positions can index them, and each cell shows the gallery's
 * last path segment, its photo count and up to four thumbnails. Thumbnails come from the shared
 * AsyncImageLoader, and a late result is matched back to its ImageView through the path stored as
 * that view's tag.
 */
package com.evdavex.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdavex.util.AsyncImageLoader;
import com.evdavex.util.Util;
import com.evdavex.view.R;

import java.util.ArrayList;
import java.util.HashMap;

public class PhotosAdapter extends BaseAdapter {
	
	private HashMap<String, ArrayList<String>> data;//gallery path(key), photo path(value)
	/**
	 * Key order of data, fixed when getkeys runs; grid position i shows keys.get(i), so this list
	 * must be rebuilt every time data is replaced.
	 */
	private ArrayList<String> keys;
	private AsyncImageLoader loader;
	private GridView gv;
	private Context context;
	private LayoutInflater inflater;
	
	public PhotosAdapter(Context context, GridView gv, HashMap<String, ArrayList<String>> datas) {
		if (datas != null) {
			this.data = datas;
		} else {
			this.data = new HashMap<String, ArrayList<String>>();
		}
		getkeys();
		this.loader = AsyncImageLoader.getInstance();
		this.gv = gv;
		this.context = context;
		inflater = LayoutInflater.from(context);
	}
					
	public void change(HashMap<String, ArrayList<String>> datas) {
		if (datas != null) {
			this.data = datas;
		} else {
			this.data = new HashMap<String, ArrayList<String>>();
		}
		getkeys();
		notifyDataSetChanged();
	}
	
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}
	
	/**
	 * HashMap gives no fixed iteration order, so the order of galleries in the grid is whatever
	 * keySet yields and may differ after each change call.
	 */
	public void getkeys() {
		keys = new ArrayList<String>();
		for (String key : data.keySet()) {
			keys.add(key);
		}
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int arg0) {
		return data.get(keys.get(arg0));
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int arg0, View arg1, ViewGroup arg2) {
		ViewHolder holder;
		if (arg1 == null) {
			holder = new ViewHolder();
			arg1 = inflater.inflate(R.layout.gyb_photos_item, null);
			holder.tv_name = (TextView) arg1.findViewById(R.id.gyb_photos_item_tv_name);
			holder.tv_count = (TextView) arg1.findViewById(R.id.gyb_photos_item_tv_count);
			holder.iv_1 = (ImageView) arg1.findViewById(R.id.gyb_photos_item_iv_1);
			holder.iv_2 = (ImageView) arg1.findViewById(R.id.gyb_photos_item_iv_2);
			holder.iv_3 = (ImageView) arg1.findViewById(R.id.gyb_photos_item_iv_3);
			holder.iv_4 = (ImageView) arg1.findViewById(R.id.gyb_photos_item_iv_4);
			arg1.setTag(holder);
		} else {
			holder = (ViewHolder) arg1.getTag();
		}
		
		ImageView[] ivs = new ImageView[] {
				holder.iv_1,
				holder.iv_2,
				holder.iv_3,
				holder.iv_4
		};
		String key = keys.get(arg0);
		ArrayList<String> array = data.get(key);
		// Shows the last path segment, so "/sdcard/DCIM/Camera" becomes "Camera"; a key with no
		// slash gives lastIndexOf -1 and the whole key is shown.
		holder.tv_name.setText(key.substring(key.lastIndexOf("/") + 1));
		holder.tv_count.setText(array.size() + "张");
		int px = Util.dip2px(context, 60);
		for (int i = 0; i < array.size() && i < 4; i ++) {
			String path = array.get(i);
			ivs[i].setTag(path);
			Bitmap bitmap = loader.loadImage(path, px, px, true, new AsyncImageLoader.Callback() {
				
				@Override
				public void imageLoaded(String path, Bitmap bitmap) {
					// If the cell was reused for another gallery, its tag now holds a different
					// path, the lookup returns null and the late bitmap is dropped.
					ImageView iv = (ImageView) gv.findViewWithTag(path);
					if (iv != null && bitmap != null) {
						iv.setImageBitmap(bitmap);
					}
				}
			});
			if (bitmap != null) {
				ivs[i].setImageBitmap(bitmap);
			} else {
				ivs[i].setImageResource(R.drawable.gyb_loading);
			}
		}
		// With four or more photos this loop does not run; with two photos it clears slots 2 and 3
		// so a reused cell shows no old thumbnails.
		for (int i = array.size(); i < ivs.length; i ++) {//清空复用行中多余的图片
			ivs[i].setTag(null);
			ivs[i].setImageDrawable(null);
		}
		return arg1;
	}
	
	class ViewHolder {
		TextView tv_name;
		TextView tv_count;
		ImageView iv_1;
		ImageView iv_2;
		ImageView iv_3;
		ImageView iv_4;
	}

}
