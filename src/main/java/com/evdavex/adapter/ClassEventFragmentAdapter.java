package com.evdavex.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evdavex.bean.ClassEventBean_2;
import com.evdavex.bean.ClassEventCommentBean;
import com.evdavex.bean.ClassEventImgPathBean;
import com.evdavex.bean.ClassEventLikedUserBean;
import com.evdavex.bean.UserKidBean;
import com.evdavex.biz.GybData;
import com.evdavex.util.MyData;
import com.evdavex.util.Util;
import com.evdavex.view.ClassEventActivity;
import com.evdavex.view.ClassEventFragment;
import com.evdavex.view.ClassEventUnreadActivity;
import com.evdavex.view.PictureActivity;
import com.evdavex.view.R;

import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;

public class ClassEventFragmentAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<ClassEventBean_2> data;
	
	private ClassEventFragment fragment;
	private FinalBitmap fb;

	private LayoutInflater inflater;

	private ArrayList<UserKidBean> kids;

	private int userId;
	private int userType;

	public ClassEventFragmentAdapter(Context context,
			ClassEventFragment fragment, ArrayList<ClassEventBean_2> datas,
			FinalBitmap fb, int userId, int userType,
			ArrayList<UserKidBean> kids) {

		if (datas != null) {
			this.data = datas;
		} else {
			this.data = new ArrayList<ClassEventBean_2>();
		}
		this.fb = fb;
		this.kids = kids;
		this.userId = userId;
		this.userType = userType;
		this.fragment = fragment;
		this.context = context;

		inflater = LayoutInflater.from(context);

	}

	public void change(ArrayList<ClassEventBean_2> datas) {
		if (datas != null) {
			this.data = datas;
		} else {
			this.data = new ArrayList<ClassEventBean_2>();
		}
		this.notifyDataSetChanged();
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
	public Object getItem(int position) {

		return data.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final ViewHolder holder = new ViewHolder();
		convertView = inflater.inflate(R.layout.gyb_classevent_fragment_list_item, null);
		holder.iv_head = (ImageView) convertView.findViewById(R.id.gyb_classevent_list_item_iv_head);
		holder.layout_unread = (LinearLayout) convertView.findViewById(R.id.gyb_classevent_list_item_layout_unread);
		holder.iv_unread_head = (ImageView) convertView.findViewById(R.id.gyb_classevent_list_item_iv_unread_head);
		holder.tv_unread = (TextView) convertView.findViewById(R.id.gyb_classevent_list_item_tv_unread);
		holder.tv_name = (TextView) convertView.findViewById(R.id.gyb_classevent_list_item_tv_name);
		holder.tv_title = (TextView) convertView.findViewById(R.id.gyb_classevent_list_item_tv_title);		
		holder.tv_time = (TextView) convertView.findViewById(R.id.gyb_classevent_list_item_tv_time);
		holder.tv_classname = (TextView) convertView.findViewById(R.id.gyb_classevent_list_item_tv_classname);
		holder.tv_open_content = (TextView) convertView.findViewById(R.id.gyb_classevent_list_item_tv_open_content);
		holder.tv_content = (TextView) convertView.findViewById(R.id.gyb_classevent_list_item_tv_content);		
		holder.tv_praise = (TextView) convertView.findViewById(R.id.gyb_classevent_list_item_tv_praise);
		holder.tv_open_comment = (TextView) convertView.findViewById(R.id.gyb_classevent_list_item_tv_open_comment);
		holder.layout_praise = (LinearLayout) convertView.findViewById(R.id.gyb_classevent_list_item_layout_praise);
		holder.layout_comment = (LinearLayout) convertView.findViewById(R.id.gyb_classevent_list_item_layout_comment);
		holder.btn_comment = (Button) convertView.findViewById(R.id.gyb_classevent_list_item_btn_comment);
		holder.btn_delete = (Button) convertView.findViewById(R.id.gyb_classevent_list_item_btn_delete);
		
		holder.layout_pic_1 = (LinearLayout) convertView.findViewById(R.id.gyb_classevent_list_item_layout_pic_1);
		holder.layout_pic_2 = (LinearLayout) convertView.findViewById(R.id.gyb_classevent_list_item_layout_pic_2);
		holder.layout_pic_3 = (LinearLayout) convertView.findViewById(R.id.gyb_classevent_list_item_layout_pic_3);
		
		holder.iv_pics = new ImageView[9];
		holder.iv_pics[0] = (ImageView) convertView.findViewById(R.id.gyb_classevent_list_item_iv_pic_1);
		holder.iv_pics[1] = (ImageView) convertView.findViewById(R.id.gyb_classevent_list_item_iv_pic_2);
		holder.iv_pics[2] = (ImageView) convertView.findViewById(R.id.gyb_classevent_list_item_iv_pic_3);
		holder.iv_pics[3] = (ImageView) convertView.findViewById(R.id.gyb_classevent_list_item_iv_pic_4);
		holder.iv_pics[4] = (ImageView) convertView.findViewById(R.id.gyb_classevent_list_item_iv_pic_5);
		holder.iv_pics[5] = (ImageView) convertView.findViewById(R.id.gyb_classevent_list_item_iv_pic_6);
		holder.iv_pics[6] = (ImageView) convertView.findViewById(R.id.gyb_classevent_list_item_iv_pic_7);
		holder.iv_pics[7] = (ImageView) convertView.findViewById(R.id.gyb_classevent_list_item_iv_pic_8);
		holder.iv_pics[8] = (ImageView) convertView.findViewById(R.id.gyb_classevent_list_item_iv_pic_9);
		
		final ClassEventBean_2 bean = data.get(position);
		holder.layout_unread.setVisibility(View.GONE);
		holder.tv_name.setText(bean.getU_username() + " ");
		holder.tv_title.setText(bean.getU_description());
		holder.tv_time.setText(MyData.getStandardDate(MyData.getLongTime(bean.getCreated_at())));
		holder.tv_classname.setText(bean.getClassname() + " ");
		holder.tv_content.setVisibility(View.GONE);
		holder.tv_open_content.setVisibility(View.GONE);
		holder.layout_comment.setVisibility(View.GONE);
		holder.tv_open_comment.setVisibility(View.GONE);
		
		//设置未读消息
		if (position == 0 && GybData.getInstance().getClassEventUnreadBeans() != null
				&& GybData.getInstance().getClassEventUnreadBeans().size() > 0) {
			holder.layout_unread.setVisibility(View.VISIBLE);
			holder.tv_unread.setText(GybData.getInstance().getClassEventUnreadBeans().size() + "条新消息!");
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Util.dip2px(context, 35), Util.dip2px(context, 35));
            holder.iv_unread_head.setLayoutParams(params);
  			fb.configLoadingImage(Util.getGybDefaultHeadBitmap(context));
            fb.display(holder.iv_unread_head, GybData.getInstance().getClassEventUnreadBeans().get(0).getU_profile_img());
			holder.layout_unread.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					fragment.startUnreadMessage();
					holder.layout_unread.setVisibility(View.GONE);
					Util.startActivity((Activity) context,
							ClassEventUnreadActivity.class,
							false);
				}
			});
		}
		
		//设置头像
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Util.dip2px(context, 50), Util.dip2px(context, 50));
        holder.iv_head.setLayoutParams(params);
		fb.configLoadingImage(Util.getGybDefaultHeadBitmap(context));
        fb.display(holder.iv_head, bean.getU_profile_img());
        
		//设置文字内容
		String content = bean.getContent().trim();
        if (!TextUtils.isEmpty(content)) {
        	holder.tv_content.setVisibility(View.VISIBLE);
        	if (content.length() > 50) {
        		holder.tv_open_content.setVisibility(View.VISIBLE);
        		if (!bean.isCheck()) {
        			holder.tv_open_content.setText("全文↓");
        			holder.tv_content.setText(bean.getContent().substring(0, 50) + "...");
        		} else {
        			holder.tv_open_content.setText("收起↑");
                	holder.tv_content.setText(bean.getContent());
        		}
            	
        		holder.tv_open_content.setOnClickListener(new OnClickListener() {
        			@Override
        			public void onClick(View v) {
        				if (!bean.isCheck()) {
        	    			holder.tv_open_content.setText("收起↑");
        	            	holder.tv_content.setText(bean.getContent());
        	    			bean.setCheck(true);
            			} else {
            				holder.tv_open_content.setText("全文↓");
            				holder.tv_content.setText(bean.getContent().substring(0, 50) + "...");
            	    		bean.setCheck(false);
            			}
        			}
        		});
        		
        	} else {
            	holder.tv_content.setText(bean.getContent());
        	}
        	
        }
        
		//设置赞内容
		if (bean.getLiked() >= 0) {
			holder.tv_praise.setText(String.valueOf(bean.getLiked()));
		} else {
			holder.tv_praise.setText(String.valueOf(0));
		}
		
		boolean isZan = false;
        ArrayList<ClassEventLikedUserBean> liked_user = bean.getLiked_user();              
        if (liked_user != null && liked_user.size() > 0) {
        	for (int i = 0; i < liked_user.size(); i++) {
        		if (liked_user.get(i).getLiked_user() == userId) {
        			isZan = true;
        			break;
        		}
        	}
        }
        
		if (bean.getPraiseBean().getPraise() == 1 || isZan){
			holder.layout_praise.setBackgroundResource(R.drawable.gyb_classevent_list_item_praise_p);
		} else {
			holder.layout_praise.setBackgroundResource(R.drawable.gyb_classevent_list_item_praise_l);
			holder.layout_praise.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (userId == bean.getUser_id()) {
						Toast.makeText(context, "您不能赞自己发布的动态!", Toast.LENGTH_SHORT).show();
					} else {

						if (bean.getPraiseBean().getPraise() == 1) {
							Toast.makeText(context, "您已赞过此条动态!", Toast.LENGTH_SHORT).show();
						} else {
							fragment.updataPraise(bean);
						}
					}
				}
			});
		}

		//设置图片内容
		final ArrayList<ClassEventImgPathBean> paths = bean.getImages();		
        int width;
        boolean isShow = false;
        
        if (paths.size() == 0) {
        	width = Util.dip2px(context, 285);
		} else if (paths.size() == 1) {
			width = Util.dip2px(context, 285);
		} else if (paths.size() == 2) {
			width = Util.dip2px(context, 285)/2;
			isShow = true;
		} else {
			width = Util.dip2px(context, 285)/3;
			isShow = true;
		}
                
        // 最多显示9张图片
        for (int i = 0; i < paths.size() && i < 9; i++) {
        	switch (i) {
			case 0:
				holder.layout_pic_1.setVisibility(View.VISIBLE);
				break;
			case 3:
				holder.layout_pic_2.setVisibility(View.VISIBLE);
				break;
			case 6:
				holder.layout_pic_3.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
        	
        	if (isShow) {
        		LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(width, width);
        		holder.iv_pics[i].setLayoutParams(params1);
        		holder.iv_pics[i].setScaleType(ScaleType.FIT_XY);
        	}
        	
        	String path = paths.get(i).getPath();
        	path = path.substring(0, path.length() - 4)+"_th.jpg";
        	fb.configLoadingImage(Util.getGybLoadingBitmap(context));
            //设置缩略图路径
        	fb.display(holder.iv_pics[i], path);
        	
        	holder.iv_pics[i].setTag(i);
        	holder.iv_pics[i].setOnClickListener(new OnClickListener() {
        		@Override
        		public void onClick(View v) {
        			Bundle bundle = new Bundle();
        			bundle.putSerializable("data", paths);
        			bundle.putInt("index", Integer.parseInt(String.valueOf(v.getTag())));
        			Util.startActivity((ClassEventActivity) context, PictureActivity.class, bundle, false);
        		}
        	});
        }
        
        //设置添加评论监听事件
        holder.btn_comment.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				fragment.adapterRelease(bean, "");
			}
		});
		
        //获取review信息   	
		ArrayList<ClassEventCommentBean> comments_old = bean.getComments();
		ArrayList<ClassEventCommentBean> comments_new = new ArrayList<ClassEventCommentBean>();

		for (int i = 0; i < comments_old.size(); i++) {
			final ClassEventCommentBean commentBean = comments_old.get(i);
			if (userId == commentBean.getU_user_id()
					|| Util.getUserType(userType) < 20
					|| Util.getUserType(commentBean.getU_usertype()) < 20) {
				comments_new.add(commentBean);
			} else {
				if (kids != null && kids.size() > 0) {
					for (int j = 0; j < kids.size(); j++) {
						if (commentBean.getName().equals(kids.get(j).getUsername())) {
							comments_new.add(commentBean);
							break;
						}
					}
				}
			}
		}
			
		if (comments_new != null) {
			if (comments_new.size() > 0) {
				holder.layout_comment.setVisibility(View.VISIBLE);
				for (int i = 0; i < comments_new.size(); i++) {
					final ClassEventCommentBean commentBean = comments_new.get(i);
					TextView tv = new TextView(context);
					tv.setTextColor(Color.parseColor("#6C6C6C"));//设置字体颜色
					tv.setBackgroundResource(R.drawable.gyb_tv_click_bg);
					tv.setText(commentBean.getU_username() + "：" + commentBean.getContent());
					holder.layout_comment.addView(tv, 0);
					if (i < comments_new.size() - 3 && !bean.isCheck_comment()) {
						tv.setVisibility(View.GONE);
					} else {
						tv.setVisibility(View.VISIBLE);
					}
					
					tv.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							fragment.adapterRelease(bean, commentBean.getU_username());
						}
					});

				}
														
				if (comments_new.size() > 3) {
					holder.tv_open_comment.setVisibility(View.VISIBLE);
					if (!bean.isCheck_comment()) {
						holder.tv_open_comment.setText("查看全部评论↓");
					} else {
						holder.tv_open_comment.setText("收起↑");
					}
	
					holder.tv_open_comment.setOnClickListener(new OnClickListener() {    				
						@Override
						public void onClick(View v) {
							if (!bean.isCheck_comment()) {	
								holder.tv_open_comment.setText("收起↑");
								for (int i = 0; i < holder.layout_comment.getChildCount(); i++) {
									holder.layout_comment.getChildAt(i).setVisibility(View.VISIBLE);
								}
								bean.setCheck_comment(true);
							} else {
								holder.tv_open_comment.setText("查看全部评论↓");
								for (int i = 0; i < holder.layout_comment.getChildCount(); i++) {
									if(i >= 3 && i != holder.layout_comment.getChildCount()-1) {
										holder.layout_comment.getChildAt(i).setVisibility(View.GONE);
									}

								}
								bean.setCheck_comment(false);
							} 
							
						}
					});    				
									    			
				}
				
			}
		}
		    		
        if (Util.getUserType(userType) <= 10 && userId == bean.getU_user_id()) {
        	holder.btn_delete.setVisibility(View.VISIBLE);
        } else {
        	holder.btn_delete.setVisibility(View.GONE);
        }
       
        holder.btn_delete.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				fragment.deleteEventClick(bean);
				
			}
		});
        
		convertView.setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				return false;
			}
		});

		return convertView;
	}

	/**
	 * Holder<br>
	 * 存放当前item的控件对象
	 * 
	 * 
	 */
	class ViewHolder {
		// 头像
		private ImageView iv_head;
		private LinearLayout layout_unread;
		private ImageView iv_unread_head;
		private TextView tv_unread;
		//姓名
		private TextView tv_name;
		//标题
		private TextView tv_title;
		//时间
		private TextView tv_time;
		//班级名
		private TextView tv_classname;
		private TextView tv_open_content;
		private TextView tv_content;
		private TextView tv_praise;
		private TextView tv_open_comment;
		private LinearLayout layout_praise;
		private LinearLayout layout_comment;
		private Button btn_comment;
		private Button btn_delete;

		private LinearLayout layout_pic_1;
		private LinearLayout layout_pic_2;
		private LinearLayout layout_pic_3;
		private ImageView[] iv_pics;

	}

}
