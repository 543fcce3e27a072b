/*
 * Feeds a GridView with the photo paths picked for a new event, plus a sentinel entry that renders
 * as an add-picture button. Tapping that button asks the owning ReleaseEventActivity to show its
 * picture picker; every other entry loads a thumbnail at Util.dip2px(context, 80) through the
 * shared AsyncImageLoader. Each call inflates a fresh cell.
 */
package com.evdavex.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evdavex.util.AsyncImageLoader;
import com.evdavex.util.Util;
import com.evdavex.view.R;
import com.evdavex.view.ReleaseEventActivity;

import java.util.ArrayList;

public class ReleaseEventAdapter extends BaseAdapter {
	
	private ArrayList<String> data;
	private AsyncImageLoader loader;
	private GridView gv;
	/**
	 * Typed as Activity because the add button's click casts it to ReleaseEventActivity; any other
	 * activity throws ClassCastException on that tap.
	 */
	private Activity context;
	private LayoutInflater inflater;
	
	/**
	 * A null list becomes empty, so no add button appears either; the sentinel entry must come
	 * from the caller inside datas.
	 */
	public ReleaseEventAdapter(Activity context, GridView gv, ArrayList<String> datas) {
		if (datas != null) {
			this.data = datas;
		} else {
			this.data = new ArrayList<String>();
		}
		this.loader = AsyncImageLoader.getInstance();
		this.gv = gv;
		this.context = context;
		inflater = LayoutInflater.from(context);
	}
					
	public void change(ArrayList<String> datas) {
		if (datas != null) {
			this.data = datas;
		} else {
			this.data = new ArrayList<String>();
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
		ViewHolder holder = new ViewHolder();
		View view = inflater.inflate(R.layout.gyb_release_event_item, null);
		holder.iv = (ImageView) view.findViewById(R.id.gyb_release_event_item_iv);
		String path = data.get(arg0);
		// "my_pic" marks the add-picture button entry
		if (path.equals("my_pic")) {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Util.dip2px(context, 60),
					Util.dip2px(context, 60));
			holder.iv.setLayoutParams(params);
			holder.iv.setImageBitmap(BitmapFactory.decodeResource(context.getResources(),
					R.drawable.gyb_release_event_btn_add_picture));
			holder.iv.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					((ReleaseEventActivity)context).showPicturePicker();
				}
			});
		} else {
			int px = Util.dip2px(context, 80);
			// The tag is set before loading so the callback can locate this view; a view found by
			// the path is one that still shows that path.
			holder.iv.setTag(path);
			Bitmap bitmap = loader.loadImage(path, px, px, true, new AsyncImageLoader.Callback() {

				@Override
				public void imageLoaded(String path, Bitmap bitmap) {
					ImageView iv = (ImageView) gv.findViewWithTag(path);
					if (iv != null && bitmap != null) {
						iv.setImageBitmap(bitmap);
					}
				}
			});
			// A bitmap returned at once is shown directly; otherwise the loading drawable stays
			// until imageLoaded sets the real one.
			if (bitmap != null) {
				holder.iv.setImageBitmap(bitmap);
			} else {
				holder.iv.setImageResource(R.drawable.gyb_loading);
			}
		}
		return view;
	}
	
	class ViewHolder {
		ImageView iv;
	}

}
