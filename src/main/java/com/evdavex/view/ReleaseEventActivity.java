package com.evdavex.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Toast;

import com.evdavex.adapter.ReleaseEventAdapter;
import com.evdavex.biz.GybAllocation;
import com.evdavex.biz.GybData;
import com.evdavex.network.GybHttp;
import com.evdavex.util.BitmapUtil;
import com.evdavex.util.ImageTools;
import com.evdavex.util.Util;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;

import net.tsz.afinal.FinalDb;
import net.tsz.afinal.http.AjaxParams;

/**
 * 发布班级动态
 */
public class ReleaseEventActivity extends Activity {

	private static final int TAKE_PICTURE = 0;
	private static final int CHOOSE_PICTURE = 1;

	private EditText et_content;
	private GridView gv;
	private ReleaseEventAdapter adapter;
	private ArrayList<String> paths = new ArrayList<String>();	//已选图片
	private String camera_path;
	private int dyn_id;
	private int upload_index;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gyb_release_event);
		et_content = (EditText) findViewById(R.id.gyb_release_event_et_content);
		gv = (GridView) findViewById(R.id.gyb_release_event_gv);
		adapter = new ReleaseEventAdapter(this, gv, null);
		gv.setAdapter(adapter);
		showPictures();
	}

	private void showPictures() {
		ArrayList<String> datas = new ArrayList<String>(paths);
		if (paths.size() < 9) {
			datas.add("my_pic");
		}
		adapter.change(datas);
	}

	/**
	 * 拍照或从相册选择图片
	 */
	public void showPicturePicker() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("选择图片");
		builder.setNegativeButton("取消", null);
		builder.setItems(new String[] { "拍照", "相册" }, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (which == 0) {
					File file = new File(Environment.getExternalStorageDirectory(), "gyb_release" + System.currentTimeMillis() + ".jpg");
					camera_path = file.getPath();
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
					startActivityForResult(intent, TAKE_PICTURE);
				} else {
					Intent intent = new Intent(ReleaseEventActivity.this, PhotosActivity.class);
					intent.putExtra("count", paths.size());	//PhotosSelectActivity 最多再选 9-count 张
					startActivityForResult(intent, CHOOSE_PICTURE);
				}
			}
		});
		builder.create().show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			if (requestCode == TAKE_PICTURE) {
				paths.add(camera_path);
			} else if (requestCode == CHOOSE_PICTURE) {
				paths.addAll(data.getStringArrayListExtra("paths"));
			}
			showPictures();
		}
	}

	/**
	 * 发送按钮 点击事件
	 */
	public void sendClick(View view) {
		String content = et_content.getText().toString().trim();
		if (TextUtils.isEmpty(content) && paths.size() == 0) {
			showToask("请输入内容或添加图片!");
		} else if (Util.checkInter(this)) {
			AjaxParams params = new AjaxParams();
			params.put("token", Util.deciphering(GybData.getInstance().getToken()));
			params.put("class_id", String.valueOf(getIntent().getIntExtra("class_id", 0)));
			params.put("content", content);
			GybHttp.httpRequest("chat/dyncreate", params, handler, 10, true, null);
		}
	}

	/**
	 * 缩放保存后上传第upload_index张图片
	 */
	private void uploadPicture() {
		String path = GybAllocation.SD_PICTURE_PATH + "/";
		String name = "gyb_release" + System.currentTimeMillis() + "_" + upload_index;
		Bitmap bitmap = BitmapUtil.getBitmap(paths.get(upload_index), 480, 800, false);
		ImageTools.savePhotoToSDCard(bitmap, path, name, 80);
		Util.recycleBitmap(bitmap);
		AjaxParams params = new AjaxParams();
		params.put("token", Util.deciphering(GybData.getInstance().getToken()));
		params.put("dyn_id", String.valueOf(dyn_id));
		try {
			params.put("img", new File(path + name));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		GybHttp.httpRequest("chat/dynimgupload", params, handler, 20, true, null);
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:	//动态已创建
				dyn_id = msg.arg1;
				upload_index = 0;
				break;
			case 2:	//图片已上传
				upload_index++;
				break;
			case -1:
				showToask(String.valueOf(msg.obj));
				return;
			case -2:
				showToask("网络连接失败..");
				return;
			case -129:
				Util.ESCLogin(ReleaseEventActivity.this, FinalDb.create(ReleaseEventActivity.this),
						getSharedPreferences("gyb_data.xml", Context.MODE_PRIVATE));
				showToask(String.valueOf(msg.obj));
				return;
			default:
				return;
			}
			if (upload_index < paths.size()) {
				uploadPicture();
			} else {
				showToask("发布成功!");
				finish();
			}
		}
	};

	public void showToask(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}
}
