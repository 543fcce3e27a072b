/*
 * List adapter for the address-book class list: each AddressBean row shows the class name and a
 * member count taken from the size of its parsed user list. change swaps in a new list and
 * notifies observers; a null list would fail in getCount.
 */
package com.evdavex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evdavex.bean.AddressBean;
import com.evdavex.view.R;

import java.util.ArrayList;

public class AddressListClassAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private ArrayList<AddressBean> data;

	public AddressListClassAdapter(Context context, ArrayList<AddressBean> datas) {
		this.data = datas;
		inflater = LayoutInflater.from(context);
	}

	public void change(ArrayList<AddressBean> datas) {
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
		return arg0;
	}

	@Override
	public View getView(int arg0, View arg1, ViewGroup arg2) {
		View view = inflater.inflate(R.layout.gyb_addresslist_class_item, null);
		TextView tv_name = (TextView) view.findViewById(R.id.gyb_addresslist_class_item_tv_name);
		TextView tv_description = (TextView) view.findViewById(R.id.gyb_addresslist_class_item_tv_description);

		AddressBean bean = data.get(arg0);
		tv_name.setText(bean.getClassname());
		// The count comes from getUserInfos().size(); a class whose users array held 3 entries
		// shows 共3人.
		tv_description.setText("共" + bean.getUserInfos().size() + "人");
		return view;
	}
}
