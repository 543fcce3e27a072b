/*
 * Feeds an adapter view with one row per RankBean, showing the profile image, the rank number, the
 * user name and the liked count. Every getView call inflates a fresh row and ignores any recycled
 * view, and the head image is handed to FinalBitmap to load.
 */
package com.evdavex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdavex.bean.RankBean;
import com.evdavex.view.R;

import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;

public class RankAdapter extends BaseAdapter {
	
	private Context context;
	private LayoutInflater inflater;
	private ArrayList<RankBean> data;
	private FinalBitmap fb;
	
	/**
	 * A null list becomes an empty one, so getCount returns 0 rather than failing.
	 */
	public RankAdapter(Context context,
			ArrayList<RankBean> datas,
			FinalBitmap fb) {
		if (datas != null) {
			this.data = datas;
		} else {
			this.data = new ArrayList<RankBean>();
		}
		this.context = context;
		this.fb = fb;
		inflater = LayoutInflater.from(context);
	}
					
	public void change(ArrayList<RankBean> datas) {
		if (datas != null) {
			this.data = datas;
		} else {
			this.data = new ArrayList<RankBean>();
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
		// arg1 is never reused, so each call pays for a full inflate and view lookup.
		ViewHolder holder = new ViewHolder();
		View view = inflater.inflate(R.layout.gyb_rank_list_item, null);
		holder.iv_head = (ImageView) view.findViewById(R.id.gyb_rank_list_item_iv_head);
		holder.tv_rank = (TextView) view.findViewById(R.id.gyb_rank_list_item_tv_rank);
		holder.tv_name = (TextView) view.findViewById(R.id.gyb_rank_list_item_tv_name);
		holder.tv_number = (TextView) view.findViewById(R.id.gyb_rank_list_item_tv_number);
		
		holder.tv_rank.setText("");
		holder.tv_name.setText("");
		holder.tv_number.setText("");
		
		RankBean bean = data.get(arg0);
		// FinalBitmap loads the image named by the bean's profile_img value into iv_head.
		fb.display(holder.iv_head, bean.getProfile_img());
    	// The rank shown is position + 1, so list order alone sets the ranking: index 0 displays
    	// "1".
    	holder.tv_rank.setText(String.valueOf(arg0 + 1));
    	holder.tv_name.setText(bean.getUsername());
    	holder.tv_number.setText(String.valueOf(bean.getLiked()));
		return view;
	}
	
	class ViewHolder {
		ImageView iv_head;
		TextView tv_rank;
		TextView tv_name;
		TextView tv_number;
	}

}
