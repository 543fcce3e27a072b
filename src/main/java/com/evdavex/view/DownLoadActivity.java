package com.evdavex.view;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.evdavex.biz.GybAllocation;
import com.evdavex.util.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import net.tsz.afinal.FinalActivity;

public class DownLoadActivity extends FinalActivity {
	private LinearLayout linear_downloadview;
	private ProgressBar progressBar;
	private TextView tv_show;
	private Button btn_download;
	private String path;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gyb_download);
		((TextView) findViewById(R.id.tv_updateInfo)).setText(getIntent().getStringExtra("content"));
		linear_downloadview = (LinearLayout) findViewById(R.id.linear_downloadview);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		tv_show = (TextView) findViewById(R.id.tv_show);
		btn_download = (Button) findViewById(R.id.btn_download);
		path = getIntent().getStringExtra("path");

		btn_download.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				btn_download.setEnabled(false);
				linear_downloadview.setVisibility(View.VISIBLE);
				download();
			}
		});
		findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void download() {
		new Thread() {
			@Override
			public void run() {
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(path).openConnection();
					long length = conn.getContentLength();
					File dir = new File(GybAllocation.SD_DOWNLOAD_PATH);
					dir.mkdirs();
					File file = new File(dir, Util.PaserPicPath(path));
					try (InputStream in = conn.getInputStream(); FileOutputStream out = new FileOutputStream(file)) {
						byte[] buffer = new byte[4096];
						long done = 0;
						int n, percent = -1;
						while ((n = in.read(buffer)) != -1) {
							out.write(buffer, 0, n);
							done += n;
							if (length > 0 && done * 100 / length != percent) {
								percent = (int) (done * 100 / length);
								Message msg = new Message();
								msg.what = 1;
								msg.arg1 = percent;
								handler.sendMessage(msg);
							}
						}
					} finally {
						conn.disconnect();
					}
					Message msg = new Message();
					msg.what = 2;
					msg.obj = file;
					handler.sendMessage(msg);
				} catch (IOException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(-2);
				}
			}
		}.start();
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				progressBar.setProgress(msg.arg1);
				tv_show.setText(msg.arg1 + "%");
				break;
			case 2: //下载完成，安装
				progressBar.setProgress(100);
				tv_show.setText("100%");
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.fromFile((File) msg.obj), "application/vnd.android.package-archive");
				startActivity(intent);
				break;
			case -2:
				Toast.makeText(DownLoadActivity.this, "下载失败,请检查网络..", Toast.LENGTH_SHORT).show();
				btn_download.setEnabled(true);
				break;
			}
		}
	};
}
