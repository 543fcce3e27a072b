/*
 * Feeds a GridView with one square thumbnail per photo path, sized so four fit across the given
 * width. A parallel map from path to Boolean decides whether each cell shows its dark overlay and
 * selection mark. Images come from the shared AsyncImageLoader, and a late result reaches its cell
 * only if that cell's ImageView still carries the path as its tag.
 */
package com.evdavex.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;

import com.evdavex.util.AsyncImageLoader;
import com.evdavex.util.Util;
import com.evdavex.view.R;

import java.util.ArrayList;
import java.util.HashMap;

public class PhotosSelectAdapter extends BaseAdapter {
	
	private ArrayList<String> data;//photo path
	/**
	 * Must hold an entry for every path in data, because getView unboxes the looked-up value
	 * directly in an if.
	 */
	private HashMap<String, Boolean> mapData;
	private AsyncImageLoader loader;
	private GridView gv;
	private Context context;
	private LayoutInflater inflater;
	private int width;
	
	public PhotosSelectAdapter(Context context, GridView gv, ArrayList<String> datas, HashMap<String, Boolean> mapData, int width) {
		// When datas is null both collections become empty; a non-null datas keeps the given
		// mapData as it is.
		if (datas != null) {
			this.data = datas;
			this.mapData = mapData;
		} else {
			this.data = new ArrayList<String>();
			this.mapData = new HashMap<String, Boolean>();
		}
		this.loader = AsyncImageLoader.getInstance();
		this.gv = gv;
		// Cell side in pixels: the given width less Util.dip2px(context, 20), split four ways with
		// truncation; for width 720 and a 40-pixel result, (720 - 40) / 4 = 170.
		this.width = (width - Util.dip2px(context, 20)) / 4;
		this.context = context;
		inflater = LayoutInflater.from(context);
	}
					
	public void change(ArrayList<String> datas, HashMap<String, Boolean> mapData) {
		if (datas != null) {
			this.data = datas;
			this.mapData = mapData;
		} else {
			this.data = new ArrayList<String>();
			this.mapData = new HashMap<String, Boolean>();
		}
		notifyDataSetChanged();
	}
	
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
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
		PhotosSelectHolder holder;
		if (arg1 == null) {
			holder = new PhotosSelectHolder();
			arg1 = inflater.inflate(R.layout.gyb_photos_select_item, null);
			holder.iv_pic = (ImageView) arg1.findViewById(R.id.gyb_photos_select_item_iv_pic);
			holder.iv_black = (ImageView) arg1.findViewById(R.id.gyb_photos_select_item_iv_black);
			holder.iv_select = (ImageView) arg1.findViewById(R.id.gyb_photos_select_item_iv_select);
			arg1.setTag(holder);
		} else {
			holder = (PhotosSelectHolder) arg1.getTag();
		}
		
		String path = data.get(arg0);
		
		if (mapData.get(path)) {
			holder.iv_black.setVisibility(View.VISIBLE);
			holder.iv_select.setVisibility(View.VISIBLE);
		} else {
			holder.iv_black.setVisibility(View.GONE);
			holder.iv_select.setVisibility(View.GONE);
		}
		// New params on every bind force a reused cell to the computed square size.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, width);
		holder.iv_pic.setLayoutParams(params);
		holder.iv_pic.setTag(path);
		Bitmap bitmap = loader.loadImage(path, width, width, true, new AsyncImageLoader.Callback() {
			
			@Override
			public void imageLoaded(String path, Bitmap bitmap) {
				// Reuse moves the tag to a new path, so a stale bitmap finds no view and is
				// dropped.
				ImageView iv = (ImageView) gv.findViewWithTag(path);
				if (iv != null && bitmap != null) {
					iv.setImageBitmap(bitmap);
				}
			}
		});
		if (bitmap != null) {
			holder.iv_pic.setImageBitmap(bitmap);
		} else {
			holder.iv_pic.setImageResource(R.drawable.gyb_loading);
		}
		return arg1;
	}

}
