package com.evdavex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdavex.bean.ClassEventUnreadBean;
import com.evdavex.biz.GybData;
import com.evdavex.util.Util;
import com.evdavex.view.R;

import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;

public class ClassEventUnreadAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<ClassEventUnreadBean> data = new ArrayList<ClassEventUnreadBean>();
	private ArrayList<ClassEventUnreadBean> dbBeans = new ArrayList<ClassEventUnreadBean>();
	
	private FinalBitmap fb;
	private LayoutInflater inflater;
	
	private boolean isShowMore = true;

	public ClassEventUnreadAdapter(Context context,
			ArrayList<ClassEventUnreadBean> datas,
			ArrayList<ClassEventUnreadBean> dbBeans, FinalBitmap fb) {

		if (datas != null) {
			parseData(datas);
		} else {
			this.data = new ArrayList<ClassEventUnreadBean>();
		}
		this.dbBeans = dbBeans;
		this.context = context;
		this.fb = fb;
		
		inflater = LayoutInflater.from(context);
	}
	
	public void change(ArrayList<ClassEventUnreadBean> datas) {
		if (datas != null) {
			this.data = datas;
		} else {
			this.data = new ArrayList<ClassEventUnreadBean>();
		}
		this.notifyDataSetChanged();
	}
	
	 /**
     * 倒序添加到data中
     * @param datas
     */
    private void parseData(ArrayList<ClassEventUnreadBean> datas) {
    	for (int i = datas.size()-1; i >= 0; i--) {
  			data.add(datas.get(i));
    	}
    }

	@Override
	public int getCount() {
				
		return data.size();
	}

	@Override
	public Object getItem(int position) {

		return data.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final ViewHolder holder = new ViewHolder();
		convertView = inflater.inflate(R.layout.gyb_classevent_unread_list_item, null);
		holder.iv_head = (ImageView)convertView.findViewById(R.id.gyb_classevent_unread_list_item_iv_head);
		holder.iv_title = (ImageView)convertView.findViewById(R.id.gyb_classevent_unread_list_item_iv_title);
		holder.tv_name = (TextView)convertView.findViewById(R.id.gyb_classevent_unread_list_item_tv_name);
		holder.tv_time = (TextView)convertView.findViewById(R.id.gyb_classevent_unread_list_item_tv_time);
		holder.tv_content = (TextView)convertView.findViewById(R.id.gyb_classevent_unread_list_item_tv_content);
		holder.tv_title = (TextView)convertView.findViewById(R.id.gyb_classevent_unread_list_item_tv_title);
		holder.btn_more = (Button)convertView.findViewById(R.id.gyb_classevent_unread_list_item_btn_more);
		
		if (position == data.size() - 1 && isShowMore) {
			if (dbBeans != null && dbBeans.size() > 0) {
				holder.btn_more.setVisibility(View.VISIBLE);
				holder.btn_more.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						isShowMore = false;
						holder.btn_more.setVisibility(View.GONE);
						parseData(dbBeans);
						GybData.getInstance().setClassEventUnreadBeans(data);
						notifyDataSetChanged();
					}
				});
			}
        }
		
		ClassEventUnreadBean bean = data.get(position);
		holder.iv_head.setVisibility(View.VISIBLE);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Util.dip2px(context, 50), Util.dip2px(context, 50));
        holder.iv_head.setLayoutParams(params);
		fb.configLoadingImage(Util.getGybDefaultHeadBitmap(context));
		fb.display(holder.iv_head, bean.getU_profile_img());
		holder.tv_name.setText(bean.getU_username());
		holder.tv_content.setText(bean.getComment());
		holder.tv_time.setText(bean.getCreated_at());
	
		if(bean.getDyn_images() != null && bean.getDyn_images().size() > 0) {
			holder.iv_title.setVisibility(View.VISIBLE);
			String path = bean.getDyn_images().get(0).getPath();
			path = path.substring(0, path.length() - 4)+"_th.jpg";
			fb.configLoadingImage(Util.getGybLoadingBitmap(context));
			fb.display(holder.iv_title, path);
		} else {
        holder.tv_title.setVisibility(View.VISIBLE);
        holder.tv_title.setText(bean.getDyn_content());
		}
        
		return convertView;
	}
	
	/**
	 * Holder<br>
	 * 存放当前item的控件对象
	 * 
	 * 
	 */
	class ViewHolder {
		//头像
		private ImageView iv_head;
		private ImageView iv_title;
		//姓名
		private TextView tv_name;
		//标题
		private TextView tv_title;
		//时间
		private TextView tv_time;
		private TextView tv_content;
		private Button btn_more;
		
	}

}
