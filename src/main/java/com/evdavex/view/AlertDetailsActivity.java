/*
 * Shows one message, passed in as a serialized MessagePublicDetailInfoBean under "bean", with the
 * account name from "pulblic_name" as the header. Title, detail and creation time go into text
 * views. When the images field is present, it becomes a row of image views loaded through
 * FinalBitmap.
 */
package com.evdavex.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evdavex.bean.MessagePublicDetailInfoBean;
import com.evdavex.util.Util;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.FinalBitmap;

public class AlertDetailsActivity extends FinalActivity {

	private TextView tv_top_title, tv_title, tv_content, tv_time;
	private String pulblic_name;
	private MessagePublicDetailInfoBean bean;
	private FinalBitmap fb;
	private LinearLayout layout_show_images;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.gyb_alert_details);
		setUpView();

	}

	private void setUpView() {
		tv_top_title = (TextView) findViewById(R.id.gyb_alert_details_tv_top_title);
		layout_show_images = (LinearLayout) findViewById(R.id.gyb_alert_details_show_layout_images);
		tv_title = (TextView) findViewById(R.id.gyb_alert_details_show_tv_title);
		tv_content = (TextView) findViewById(R.id.gyb_alert_details_show_tv_content);
		tv_time = (TextView) findViewById(R.id.gyb_alert_details_show_tv_time);
		fb = FinalBitmap.create(this);
		fb.configLoadingImage(Util.getGybLoadingBitmap(this));
		pulblic_name = getIntent().getStringExtra("pulblic_name");
		// Expects the bean put by the caller, because every field read below uses it.
		bean = (MessagePublicDetailInfoBean) getIntent().getSerializableExtra(
				"bean");
		tv_top_title.setText(pulblic_name);
		tv_title.setText(bean.getTittle());
		tv_content.setText(bean.getDetail());
		tv_time.setText(bean.getCreated_at());

		if (!TextUtils.isEmpty(bean.getImages())) {
			// Image paths are joined by the "<<rn>>" marker, so "a.jpg<<rn>>b.jpg" gives two
			// entries and one image view for each. Splitting a non-empty string yields at least
			// one entry.
			String[] images = bean.getImages().split("<<rn>>");
			if (images.length > 0) {
				layout_show_images.setVisibility(View.VISIBLE);
				for (int i = 0; i < images.length; i++) {
					String imagePath = images[i];
					// Each item is inflated without a parent and then added to the container, one
					// item per path.
					View view = LayoutInflater.from(this).inflate(
							R.layout.gyb_alert_details_iv_item, null);
					ImageView iv = (ImageView) view
							.findViewById(R.id.gyb_alert_details_iv_item_iv);
					// FinalBitmap shows the configured loading image until the path has loaded.
					fb.display(iv, imagePath);
					layout_show_images.addView(view);
				}
			}
		} else {
			// An empty or null images field hides the container.
			layout_show_images.setVisibility(View.GONE);
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK // 表示按返回键 时的操作
				&& event.getRepeatCount() == 0)
		{

		}
		return super.onKeyDown(keyCode, event);
	}

	public void BackClick(View view) {
		this.finish();
	}

	public void showToask(String cont) {
		Toast.makeText(this, cont, Toast.LENGTH_SHORT).show();
	}

}
