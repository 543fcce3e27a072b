package com.evdavex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdavex.bean.MessageListInfoBean;
import com.evdavex.bean.MessageListUserInfoBean;
import com.evdavex.bean.MessagePublicListInfoBean;
import com.evdavex.util.MyData;
import com.evdavex.util.TextImageUtil;
import com.evdavex.util.Util;
import com.evdavex.view.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import net.tsz.afinal.FinalBitmap;

/**
 * Shows public entries first, then private threads sorted newest first by updated_at. Positions
 * below publicData.size() are public rows.
 */
public class MessageAdapter extends BaseAdapter {
	
	private Context context;
	private LayoutInflater inflater;
	private ArrayList<MessageListInfoBean> data = new ArrayList<MessageListInfoBean>();
	private ArrayList<MessagePublicListInfoBean> publicData;
	private HashMap<Integer, MessageListInfoBean> messageMap;
	private FinalBitmap fb;
	private int user_id;
	private int userType;
	
	public MessageAdapter(Context context,
			HashMap<Integer, MessageListInfoBean> datas,
			ArrayList<MessagePublicListInfoBean> publicData,
			FinalBitmap fb,
			int user_id,
			int userType) {
		// With null datas the map is not stored, so getData must not run until a non-null map has
		// been passed in.
		if (datas != null) {
			this.messageMap = datas;
			getData();
		} else {
			this.data = new ArrayList<MessageListInfoBean>();
		}
		if (publicData != null) {
			this.publicData = publicData;
		} else {
			this.publicData = new ArrayList<MessagePublicListInfoBean>();
		}
		this.context = context;
		this.fb = fb;
		this.user_id = user_id;
		this.userType = userType;
		inflater = LayoutInflater.from(context);
	}
					
	public void change(HashMap<Integer, MessageListInfoBean> datas, ArrayList<MessagePublicListInfoBean> publicData) {
		if (datas != null) {
			this.messageMap = datas;
			getData();
		} else {
			this.data = new ArrayList<MessageListInfoBean>();
		}
		if (publicData != null) {
			this.publicData = publicData;
		} else {
			this.publicData = new ArrayList<MessagePublicListInfoBean>();
		}
		notifyDataSetChanged();
	}
	
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}
	
	/**
	 * Rebuilds data from the map values and sorts them newest first. It clears and refills the
	 * existing list rather than replacing it. HashMap key order does not matter because the sort
	 * follows. Requires messageMap to be non-null.
	 */
	public void getData() {
		data.clear();
		for (int key : messageMap.keySet()) {
			data.add(messageMap.get(key));
		}
		Collections.sort(data, new comparator());
	}

	@Override
	public int getCount() {
		return data.size() + publicData.size();
	}

	@Override
	public Object getItem(int arg0) {
		// Public rows come first. With 2 public entries, position 5 maps to data index 3.
		if (arg0 < publicData.size()) {
			return publicData.get(arg0);
		}
		return data.get(arg0 - publicData.size());
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int arg0, View arg1, ViewGroup arg2) {
		// Every row is inflated fresh and arg1 is ignored. The resets below give each field a
		// known starting value.
		ViewHolder holder = new ViewHolder();
		View view = inflater.inflate(R.layout.gyb_message_list_item, null);
		holder.iv_head_1 = (ImageView) view.findViewById(R.id.gyb_message_list_item_iv_head_1);
		holder.iv_head_2 = (ImageView) view.findViewById(R.id.gyb_message_list_item_iv_head_2);
		holder.iv_head_3 = (ImageView) view.findViewById(R.id.gyb_message_list_item_iv_head_3);
		holder.iv_head_4 = (ImageView) view.findViewById(R.id.gyb_message_list_item_iv_head_4);
		holder.news_layout = (LinearLayout) view.findViewById(R.id.gyb_message_list_item_layout_news);
		holder.tv_name = (TextView) view.findViewById(R.id.gyb_message_list_item_tv_name);
		holder.tv_re_name = (TextView) view.findViewById(R.id.gyb_message_list_item_tv_re_name);
		holder.tv_title = (TextView) view.findViewById(R.id.gyb_message_list_item_tv_title);
		holder.tv_time = (TextView) view.findViewById(R.id.gyb_message_list_item_tv_time);
		holder.tv_content = (TextView) view.findViewById(R.id.gyb_message_list_item_tv_content);
		holder.tv_news = (TextView) view.findViewById(R.id.gyb_message_list_item_tv_news);
		
		holder.tv_name.setText("");
		holder.tv_title.setText("");
		holder.tv_time.setText("");
		holder.tv_content.setText("");
		holder.news_layout.setVisibility(View.GONE);
		holder.tv_news.setText(String.valueOf(0));
		if (arg0 < publicData.size()) {
			//public
			MessagePublicListInfoBean bean = publicData.get(arg0);
			holder.iv_head_1.setVisibility(View.VISIBLE);
        	LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Util.dip2px(context, 50),
        			Util.dip2px(context, 50));
        	holder.iv_head_1.setLayoutParams(params);
        	fb.display(holder.iv_head_1, bean.getPublic_image());
        	holder.tv_name.setText(bean.getPublic_name());
        	holder.tv_content.setText(TextImageUtil.getSpannable(context, bean.getDescription()));
		} else {
			//private
			MessageListInfoBean bean = data.get(arg0 - publicData.size());
			HashMap<String, MessageListUserInfoBean> infoBeans = bean.getMessageListUserInfoBeans();
			MessageListUserInfoBean userBean = null;
			int thread_type = bean.getThread_type();
			// For thread type 1 with user type up to 10, the p2 participant is shown. For types 2
			// and 3, or user type 20 and above, whichever of p0 and p1 is not the current user is
			// shown. If user_id matches neither, userBean stays null and the name and avatar are
			// left empty.
			if (thread_type == 1 && Util.getUserType(userType) <= 10) {
				userBean = infoBeans.get("p2_id");
			} else if (thread_type == 2 || thread_type == 3 ||
					Util.getUserType(userType) >= 20) {
				// show the other participant of the thread
				if (user_id == bean.getP0_id()) {
					userBean = infoBeans.get("p1_id");
				} else if (user_id == bean.getP1_id()) {
					userBean = infoBeans.get("p0_id");
				}
			}
			if (userBean != null) {
				view.setTag(userBean.getUsername());
				holder.tv_name.setText(userBean.getUsername());
	            holder.tv_re_name.setText("(" + userBean.getDescription() + ")");
	            if (Util.getUserType(userType) >= 20) {
	            	MessageListUserInfoBean infoBean_p2 = infoBeans.get("p2_id");
	            	if (infoBean_p2 != null) {
	            		holder.tv_title.setText(infoBean_p2.getUsername());
	            	}
	            }
	            // The participant count picks the avatar layout. Two participants give one 50dp
	            // head. Three give three 25dp heads. Any other count sets no head.
	            if (infoBeans.size() == 2) {
	            	holder.iv_head_1.setVisibility(View.VISIBLE);
	            	LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Util.dip2px(context, 50),
	            			Util.dip2px(context, 50));
	            	holder.iv_head_1.setLayoutParams(params);
	            	fb.display(holder.iv_head_1, userBean.getProfile_img());
	            } else if (infoBeans.size() == 3) {
	            	holder.iv_head_1.setVisibility(View.VISIBLE);
	            	holder.iv_head_2.setVisibility(View.VISIBLE);
	            	holder.iv_head_3.setVisibility(View.VISIBLE);
	            	LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Util.dip2px(context, 25),
	            			Util.dip2px(context, 25));
	            	holder.iv_head_1.setLayoutParams(params);
	            	holder.iv_head_2.setLayoutParams(params);
	            	holder.iv_head_3.setLayoutParams(params);
	            	// A map of size 3 is taken to hold p0_id, p1_id and p2_id.
	            	fb.display(holder.iv_head_1, infoBeans.get("p0_id").getProfile_img());
	            	fb.display(holder.iv_head_2, infoBeans.get("p1_id").getProfile_img());
	            	fb.display(holder.iv_head_3, infoBeans.get("p2_id").getProfile_img());
	            }
			}
			
			holder.tv_time.setText(MyData.getStandardDate(MyData.getLongTime(bean.getUpdated_at())));
			holder.tv_content.setText(TextImageUtil.getSpannable(context, bean.getNewmessage()));
			if (bean.getUnread() > 0) {
				holder.news_layout.setVisibility(View.VISIBLE);
				// The badge is capped at 9, so 15 unread messages shows "9".
				if (bean.getUnread() > 9) {
					holder.tv_news.setText(String.valueOf(9));
				} else {
					holder.tv_news.setText(String.valueOf(bean.getUnread()));
				}
			} else {
				holder.news_layout.setVisibility(View.GONE);
			}
		}
		return view;
	}
	
	class ViewHolder {
		ImageView iv_head_1;
		ImageView iv_head_2;
		ImageView iv_head_3;
		ImageView iv_head_4;
		LinearLayout news_layout;
		TextView tv_name;
		TextView tv_re_name;
		TextView tv_title;
		TextView tv_time;
		TextView tv_content;
		TextView tv_news;
	}
	
	/**
	 * Orders by updated_at descending: a later time sorts first. Equal times return 0, and
	 * Collections.sort is stable, so ties keep their map iteration order.
	 */
	class comparator implements Comparator<MessageListInfoBean> {
		@Override
		public int compare(MessageListInfoBean lhs, MessageListInfoBean rhs) {
			long time1 = MyData.getLongTime(lhs.getUpdated_at());
			long time2 = MyData.getLongTime(rhs.getUpdated_at());
			if (time1 < time2) {
				return 1;
			} else if (time1 > time2) {
				return -1;
			}
			return 0;
		}
	}

}
