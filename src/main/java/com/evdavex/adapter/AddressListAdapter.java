/*
 * Lists address-book users under pinyin letter headers and lets a side bar jump between them.
 * setData keeps, beside the user array, a parallel array holding each user's initial letter, which
 * both the section lookups and the header display read. The side bar's own letter table supplies
 * the section order. Rows with the same letter must be adjacent to get one header per group, since
 * only neighbouring rows are compared.
 */
package com.evdavex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.evdavex.bean.AddressUserBean;
import com.evdavex.biz.GybData;
import com.evdavex.util.PinyinComparator;
import com.evdavex.util.Util;
import com.evdavex.view.R;
import com.evdavex.view.myself.SideBar;

import net.tsz.afinal.FinalBitmap;

public class AddressListAdapter extends BaseAdapter implements SectionIndexer {

	private LayoutInflater inflater;
	private AddressUserBean[] data;
	/**
	 * letters[i] is the pinyin initial of data[i]'s user name; setData keeps both arrays the same
	 * length.
	 */
	private String[] letters;
	private FinalBitmap fb;
	private boolean isParent;

	public AddressListAdapter(Context context, AddressUserBean[] datas, FinalBitmap fb) {
		this.fb = fb;
		inflater = LayoutInflater.from(context);
		// Computed once from the logged-in user; a user type that maps to 20 or more hides the
		// birthday in every row.
		isParent = Util.getUserType(GybData.getInstance().getUserBean().getUsertype()) >= 20;
		setData(datas);
	}

	public void change(AddressUserBean[] datas) {
		setData(datas);
		notifyDataSetChanged();
	}

	private void setData(AddressUserBean[] datas) {
		// A null array becomes an empty one, so getCount returns 0 instead of failing.
		data = datas != null ? datas : new AddressUserBean[0];
		letters = new String[data.length];
		for (int i = 0; i < data.length; i++) {
			letters[i] = PinyinComparator.getLetter(data[i].getUsername());
		}
	}

	@Override
	public int getCount() {
		return data.length;
	}

	@Override
	public Object getItem(int arg0) {
		return data[arg0];
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public Object[] getSections() {
		return SideBar.letters;
	}

	@Override
	public int getPositionForSection(int section) {
		// Returns the first row whose letter equals the section's letter, or -1 when no user
		// starts with it.
		for (int i = 0; i < letters.length; i++) {
			if (letters[i].equals(SideBar.letters[section])) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public int getSectionForPosition(int position) {
		for (int i = 0; i < SideBar.letters.length; i++) {
			if (SideBar.letters[i].equals(letters[position])) {
				return i;
			}
		}
		// A letter missing from the side bar table falls back to section 0.
		return 0;
	}

	@Override
	public View getView(int arg0, View arg1, ViewGroup arg2) {
		// A fresh row is inflated on each call and the recycled view is ignored, so a header
		// hidden on an earlier row never carries over.
		View view = inflater.inflate(R.layout.gyb_addresslist_item, null);
		TextView tv_title = (TextView) view.findViewById(R.id.gyb_address_list_item_tv_title);
		ImageView iv_head = (ImageView) view.findViewById(R.id.gyb_address_list_item_iv_head);
		TextView tv_name = (TextView) view.findViewById(R.id.gyb_address_list_item_tv_name);
		TextView tv_description = (TextView) view.findViewById(R.id.gyb_address_list_item_tv_description);
		TextView tv_classname = (TextView) view.findViewById(R.id.gyb_address_list_item_tv_classname);
		TextView tv_birthday = (TextView) view.findViewById(R.id.gyb_address_list_item_tv_birthday);

		AddressUserBean bean = data[arg0];
		// A header shows only on the first row of a run of equal letters: for letters B, L, Z, Z
		// the fourth row hides its title.
		if (arg0 == 0 || !letters[arg0].equals(letters[arg0 - 1])) {
			tv_title.setText(letters[arg0]);
		} else {
			tv_title.setVisibility(View.GONE);
		}
		fb.display(iv_head, bean.getProfile_img());
		tv_name.setText(bean.getUsername());
		tv_description.setText(bean.getDescription());
		tv_classname.setText("(" + bean.getClassname() + ")");
		if (isParent) {
			tv_birthday.setVisibility(View.GONE);
		} else {
			// Keeps at most the first 10 characters, so a date followed by a time shrinks to its
			// yyyy-MM-dd part; shorter values stay whole.
			tv_birthday.setText(bean.getBirthday().substring(0, Math.min(10, bean.getBirthday().length())));
		}
		return view;
	}
}
