/*
 * List adapter that shows one row per AddressDetailsBean: the avatar is loaded through the shared
 * FinalBitmap, then the username and phone are set. The list is held by reference and swapped
 * wholesale by change, which also triggers the redraw. The list must be non-null, because getCount
 * reads its size directly.
 */
package com.evdavex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdavex.bean.AddressDetailsBean;
import com.evdavex.view.R;

import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;

public class AddressDetailsAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private ArrayList<AddressDetailsBean> data;
	private FinalBitmap fb;

	public AddressDetailsAdapter(Context context, ArrayList<AddressDetailsBean> datas, FinalBitmap fb) {
		this.data = datas;
		this.fb = fb;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Replaces the backing list reference and asks the attached list view to re-query the count
	 * and rows.
	 */
	public void change(ArrayList<AddressDetailsBean> datas) {
		this.data = datas;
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
		// The row id is just the position, so ids shift whenever the list changes.
		return arg0;
	}

	@Override
	public View getView(int arg0, View arg1, ViewGroup arg2) {
		View view = inflater.inflate(R.layout.gyb_address_details_list_item, null);
		ImageView iv_head = (ImageView) view.findViewById(R.id.gyb_address_details_list_item_iv_head);
		TextView tv_name = (TextView) view.findViewById(R.id.gyb_address_details_list_item_tv_name);
		TextView tv_number = (TextView) view.findViewById(R.id.gyb_address_details_list_item_tv_number);

		AddressDetailsBean bean = data.get(arg0);
		fb.display(iv_head, bean.getProfile_img());
		tv_name.setText(bean.getUsername());
		tv_number.setText(bean.getPhone());
		return view;
	}
}
