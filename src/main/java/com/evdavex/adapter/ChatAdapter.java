/*
 * Builds the rows of a chat ListView from a list of ChatBean messages. A message whose user id
 * equals the adapter's user_id fills the right-hand block of the row layout, and any other message
 * fills the left-hand block. Each row shows a name, a time and an avatar loaded through
 * FinalBitmap, plus either an image or text. A remote image is shown as a thumbnail through
 * FinalBitmap, and a local file is loaded by AsyncImageLoader, whose callback finds the target
 * view in the ListView by tag. change() swaps the backing list and redraws.
 */
package com.evdavex.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdavex.bean.ChatBean;
import com.evdavex.bean.ClassEventImgPathBean;
import com.evdavex.util.AsyncImageLoader;
import com.evdavex.util.TextImageUtil;
import com.evdavex.util.Util;
import com.evdavex.view.ChatActivity;
import com.evdavex.view.PictureActivity;
import com.evdavex.view.R;

import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;

/**
 * 功能:聊天记录 adapter
 * 
 */
public class ChatAdapter extends BaseAdapter {

	/**
	 * Never null: the constructor and change() both substitute an empty list, so getCount and
	 * getItem need no null check.
	 */
	private ArrayList<ChatBean> data;
	private Context context;

	private FinalBitmap fb;
	private int user_id;
	private AsyncImageLoader loader;
	/**
	 * The async image callback looks up the ImageView in this ListView by tag, because the row it
	 * started from may no longer show that image.
	 */
	private ListView lv;

	public ChatAdapter(Context context, ListView lv,
			ArrayList<ChatBean> datas, FinalBitmap fb, int user_id) {
		if (datas != null) {
			this.data = datas;
		} else {
			this.data = new ArrayList<ChatBean>();
		}
		loader = AsyncImageLoader.getInstance();
		this.lv = lv;
		this.context = context;
		this.fb = fb;
		this.user_id = user_id;
		inflater = LayoutInflater.from(this.context);
	}

	/**
	 * Keeps the given list itself rather than a copy, so later edits to it show up after the next
	 * refresh.
	 */
	public void change(ArrayList<ChatBean> datas) {
		if (datas != null) {
			this.data = datas;
		} else {
			this.data = new ArrayList<ChatBean>();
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
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so they do not stay with a message after change().
		return position;
	}

	private LayoutInflater inflater;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		// convertView is never reused: a fresh row is inflated on every call, and the holder lives
		// only for this call.
		ViewHolder holder = new ViewHolder();
		final ChatBean bean = data.get(position);
		view = inflater.inflate(R.layout.gyb_chat_list_item, null);
		String time = "";
		if (user_id == bean.getUser_id()) { // 右
			holder.layout_right = (RelativeLayout) view
					.findViewById(R.id.gyb_chat_list_item_layout_right);
			holder.iv_head = (ImageView) view
					.findViewById(R.id.gyb_chat_list_item_right_iv_head);
			holder.iv_picture = (ImageView) view
					.findViewById(R.id.gyb_chat_list_item_right_iv_picture);
			holder.tv_name = (TextView) view
					.findViewById(R.id.gyb_chat_list_item_right_tv_name);
			holder.tv_content = (TextView) view
					.findViewById(R.id.gyb_chat_list_item_right_tv_content);
			holder.tv_time = (TextView) view
					.findViewById(R.id.gyb_chat_list_item_right_tv_time);
			holder.tv_send_now = (TextView) view
					.findViewById(R.id.gyb_chat_list_item_send_now);
			holder.layout_right.setVisibility(View.VISIBLE);
			time = bean.getCreated_at();
			// A send status of 1 shows the sending label. Any other value clears it.
			if (bean.getSend_status() == 1) { // 发送中
				holder.tv_send_now.setText("发送中...  ");
			} else {
				// 已发送...
				holder.tv_send_now.setText("");
			}
		} else { // 左
			// The left block has no send-status view, and its time is prefixed with the sender's
			// description.
			holder.layout_left = (LinearLayout) view
					.findViewById(R.id.gyb_chat_list_item_layout_left);
			holder.iv_head = (ImageView) view
					.findViewById(R.id.gyb_chat_list_item_left_iv_head);
			holder.iv_picture = (ImageView) view
					.findViewById(R.id.gyb_chat_list_item_left_iv_picture);
			holder.tv_name = (TextView) view
					.findViewById(R.id.gyb_chat_list_item_left_tv_name);
			holder.tv_content = (TextView) view
					.findViewById(R.id.gyb_chat_list_item_left_tv_content);
			holder.tv_time = (TextView) view
					.findViewById(R.id.gyb_chat_list_item_left_tv_time);
			holder.layout_left.setVisibility(View.VISIBLE);
			time = bean.getU_description() + "  " + bean.getCreated_at();
		}
		holder.tv_time.setText(time);
		holder.tv_name.setText(bean.getU_username() + " :");
		// The shared FinalBitmap's loading image is reset here because the picture branch below
		// switches it to a different placeholder.
		fb.configLoadingImage(Util.getGybDefaultHeadBitmap(context));
		fb.display(holder.iv_head, bean.getU_profile_img());
		// A non-empty detail marks an image message, so text content is shown only when detail is
		// empty.
		if (!TextUtils.isEmpty(bean.getDetail())) {
			holder.iv_picture.setVisibility(View.VISIBLE);
			if (bean.isNetDetail()) {
				// 网络图片使用缩略图
				String path = bean.getDetail();
				// Replaces the last four characters with "_th.jpg", so "a/b.jpg" becomes
				// "a/b_th.jpg". A path shorter than four characters throws.
				path = path.substring(0, path.length() - 4) + "_th.jpg";
				fb.configLoadingImage(Util.getGybLoadingBitmap(context));
				fb.display(holder.iv_picture, path);
			} else {
				// 异步加载本地图片
				int width = Util.dip2px(context, 140);
				int height = width;
				// The tag must be set before loading so that the callback's findViewWithTag can
				// match it. If several rows share a path, the first match gets the bitmap.
				holder.iv_picture.setTag(bean.getDetail());
				Bitmap bm_local = loader.loadImage(bean.getDetail(), width,
						height, true, new AsyncImageLoader.Callback() {
							@Override
							public void imageLoaded(String imagePath,
									Bitmap bitmap) {
								ImageView iv = (ImageView) lv
										.findViewWithTag(imagePath);
								if (iv != null && bitmap != null) {
									iv.setImageBitmap(bitmap);
								}
							}
						});
				// A non-null return is an already cached bitmap that can be shown right away.
				// Otherwise the callback fills the view later.
				if (bm_local != null) { // 如果缓存中有 使用
					holder.iv_picture.setImageBitmap(bm_local);
				} else { // 默认loading图
					holder.iv_picture
							.setImageResource(R.drawable.gyb_loading);
				}

			}
			// 点击事件
			holder.iv_picture.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ArrayList<ClassEventImgPathBean> data = new ArrayList<ClassEventImgPathBean>();
					data.add(new ClassEventImgPathBean(bean.getDetail(), 0));
					Bundle bundle = new Bundle();
					bundle.putSerializable("data", data);
					bundle.putInt("index", 0);
					// The cast requires the adapter's context to be a ChatActivity. The viewer
					// receives a one-item list opened at index 0.
					Util.startActivity((ChatActivity) context,
							PictureActivity.class, bundle, false);
				}
			});
		} else {
			// If both detail and content are empty, the row shows only the name, time and avatar.
			if (!TextUtils.isEmpty(bean.getContent())) {
				holder.tv_content.setVisibility(View.VISIBLE);
				holder.tv_content.setText(TextImageUtil.getSpannable(context,
						bean.getContent()));
			}
		}

		return view;
	}

	class ViewHolder {
		RelativeLayout layout_right;
		LinearLayout layout_left;
		ImageView iv_head;// 头像
		ImageView iv_picture;// 图片
		TextView tv_send_now;// 发送中..
		TextView tv_name;// 名字
		TextView tv_content;// 内容
		TextView tv_time;// 时间
	}

}
