/*
 * Shows the user's name, description, phone and head image, and sends menu taps to settings, rank,
 * mailbox, about and download screens. Changing the head image chains two activity results. Camera
 * or gallery answers with request code CROP, and that image goes to the system crop action. The
 * crop answers with CROP_PICTURE, and its result is saved to external storage and uploaded to
 * user/updateprofileimg. On a successful upload the handler replaces the cached user/login row
 * with encrypted JSON and reloads the head image; case 100 re-runs the version check with
 * downloading enabled.
 */
package com.evdavex.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evdavex.bean.DatabaseBean;
import com.evdavex.bean.UserBean;
import com.evdavex.biz.GybAllocation;
import com.evdavex.biz.GybData;
import com.evdavex.network.GybHttp;
import com.evdavex.util.ImageTools;
import com.evdavex.util.Util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalDb;
import net.tsz.afinal.http.AjaxParams;

public class MoreActivity extends FinalActivity {
	private TextView tv_name;
	private TextView tv_title;
	private TextView tv_phone;
	private ImageView iv_head;
	private ImageView iv_versions;

	/**
	 * Target of the cropped head image: sava_path is the picture directory with a trailing slash,
	 * and sava_name is gyb_head followed by the millisecond count in sava_time, so each crop gets
	 * a new file name.
	 */
	private String sava_path;
	private String sava_name;
	private String sava_time;

	private UserBean bean;

	private FinalDb db;
	private FinalBitmap fb;
	private SharedPreferences pf_gyb;

	/**
	 * Request codes; only CROP and CROP_PICTURE are passed to startActivityForResult in this
	 * class.
	 */
	private static final int TAKE_PICTURE = 0;
	private static final int CHOOSE_PICTURE = 1;
	private static final int CROP = 2;
	private static final int CROP_PICTURE = 3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gyb_more);
		setUpView();
	}

	public void setUpView() {
		tv_name = (TextView) findViewById(R.id.gyb_more_tv_name);
		tv_title = (TextView) findViewById(R.id.gyb_more_tv_title);
		tv_phone = (TextView) findViewById(R.id.gyb_more_tv_phone);
		iv_head = (ImageView) findViewById(R.id.gyb_more_iv_head);
		iv_versions = (ImageView) findViewById(R.id.gyb_more_iv_versions);

		db = FinalDb.create(MoreActivity.this);
		fb = FinalBitmap.create(MoreActivity.this);
		fb.configLoadingImage(Util.getGybDefaultHeadBitmap(MoreActivity.this));
		pf_gyb = getSharedPreferences("gyb_data.xml", Context.MODE_PRIVATE);

		bean = GybData.getInstance().getUserBean();
		tv_name.setText(bean.getUsername());
		tv_title.setText(bean.getDescription());
		fb.display(iv_head, bean.getProfile_img());
		// With false, this only shows or hides the new-version marker and never opens the download
		// screen.
		checkVersion(false);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-reads the user on each resume so a phone number changed while away is shown; name,
		// description and image are set only in setUpView.
		bean = GybData.getInstance().getUserBean();
		tv_phone.setText(bean.getPhone());
	}

	public void iDSetClick(View view) {
		Bundle bundle = new Bundle();
		// The type extra tells SetActivity which entry was tapped: 1 here, 2 for the phone number.
		bundle.putInt("type", 1);
		Util.startActivity(MoreActivity.this, SetActivity.class, bundle, false);
	}

	public void phoneNumSetClick(View view) {
		Bundle bundle = new Bundle();
		bundle.putInt("type", 2);
		Util.startActivity(MoreActivity.this, SetActivity.class, bundle, false);
	}

	public void rankClick(View view) {
		Util.startActivity(MoreActivity.this, RankActivity.class, false);
	}

	public void yuanZhangEmailClick(View view) {
		Util.startActivity(MoreActivity.this, YuanzhangEmailActivity.class, false);
	}

	/**
	 * Util.checkVersion decides whether the marker shows. With isDownLoad, the first Android store
	 * URL is handed to DownLoadActivity, or a toast is shown if that URL is empty or no new
	 * version exists.
	 */
	public void checkVersion(boolean isDownLoad) {
		if (Util.checkVersion(MoreActivity.this)) {
			iv_versions.setVisibility(View.VISIBLE);
			if (isDownLoad) {
				String path = GybAllocation.allocation.getStore_url_android()
						.get(0);
				if (TextUtils.isEmpty(path)) {
					showToask("无新版本!!!");
				} else {
					Bundle bundle_ = new Bundle();
					bundle_.putString("path", path);
					bundle_.putString("content", "发现新版客户端,更多功能,邀您体验!");
					Util.startActivity(MoreActivity.this,
							DownLoadActivity.class, bundle_, false);
				}
			}
		} else {
			iv_versions.setVisibility(View.GONE);
			if (isDownLoad) {
				showToask("无新版本!!");
			}
		}
	}

	/**
	 * Handler case 100 responds by calling checkVersion(true), so the user sees either the
	 * download screen or a no-new-version toast.
	 */
	public void checkUpdateClick(View view) {
		if (Util.checkInter(this)) {
			GybHttp.httpRequest("config/main", null,
					handler, 5, true, null);
		}
	}

	public void aboutUsClick(View view) {
		Bundle bundle = new Bundle();
		bundle.putInt("type", 1);
		Util.startActivity(MoreActivity.this, TextActivity.class, bundle, false);
	}

	public void ChangeHeadClick(View view) {
		if (Util.checkInter(this)) {
			showPicturePicker();
		}
	}

	public void changeIDClick(View view) {
		// Logs out through Util.ESCLogin, the same call the handler makes for case -129.
		Util.ESCLogin(MoreActivity.this, db, pf_gyb);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled pickers or crops return another result code and are ignored.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case CROP:
				Uri uri;
				// Gallery picks return the image URI in data. The camera writes to the file passed
				// as EXTRA_OUTPUT and may return no data, so the fixed external-storage file named
				// head is used instead.
				if (data != null && data.getData() != null) {
					uri = data.getData();
				} else {
					File file = new File(
							Environment.getExternalStorageDirectory(), "head");
					uri = Uri.fromFile(file);
				}
				cropImage(uri);
				break;
			case CROP_PICTURE: {
				sava_time = String.valueOf(System.currentTimeMillis());
				sava_path = GybAllocation.SD_PICTURE_PATH + "/";
				sava_name = "gyb_head" + sava_time;

				Bitmap bitmap = null;
				// The crop result is read first as a file through data's URI, then from the data
				// extra that return-data=true asks the crop action to fill.
				Uri photoUri = data.getData();
				if (photoUri != null) {
					bitmap = BitmapFactory.decodeFile(photoUri.getPath());
				}

				if (bitmap == null) {
					Bundle extra = data.getExtras();
					if (extra != null && extra.get("data") != null) {
						bitmap = (Bitmap) extra.get("data");

						ByteArrayOutputStream stream = new ByteArrayOutputStream();
						bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
					}
				}
				
				if (bitmap == null) {
					break;//无图片,不上传
				}
				// Saved at quality 80 before the bitmap is recycled, because the upload reads the
				// file, not the bitmap.
				ImageTools.savePhotoToSDCard(bitmap,
						sava_path, sava_name, 80);
				Util.recycleBitmap(bitmap);
				
				AjaxParams params = new AjaxParams();
				params.put("token", Util.deciphering(GybData.getInstance()
						.getToken()));
				// If the file is not found, the exception is only printed and the request is still
				// sent.
				try {
					params.put("img",
							new File(sava_path + sava_name));
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
				Bundle bundle = new Bundle();
				bundle.putString("path", sava_path + sava_name);
				GybHttp.httpRequest("user/updateprofileimg", params, handler, 10,
						true, bundle);
			}
				break;
			default:
				break;
			}
		}
	}

	public void showPicturePicker() {
		AlertDialog.Builder builder = new AlertDialog.Builder(MoreActivity.this);
		builder.setTitle("选择图片");
		builder.setNegativeButton("取消", null);
		// Item 0 opens the camera and item 1 the gallery; both answer with request code CROP, so
		// onActivityResult sends either image on to cropping.
		String[] s = { "拍照", "相册" };
		builder.setItems(s, new DialogInterface.OnClickListener() {

			int REQUEST_CODE;

			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case 0:
					REQUEST_CODE = CROP;
					Intent openCameraIntent = new Intent(
							MediaStore.ACTION_IMAGE_CAPTURE);
					// 指定调用相机拍照后照片的储存路径
					File file = new File(
							Environment.getExternalStorageDirectory(), "head");
					Uri imageUri = Uri.fromFile(file);
					openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
					startActivityForResult(openCameraIntent, REQUEST_CODE);
					break;
				case 1:
					REQUEST_CODE = CROP;
					Intent openAlbumIntent = new Intent(
							Intent.ACTION_GET_CONTENT);
					openAlbumIntent.setDataAndType(
							MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
							"image/*");
					startActivityForResult(openAlbumIntent, REQUEST_CODE);
					break;
				default:
					break;
				}
			}
		});
		builder.create().show();
	}

	/**
	 * Asks the system crop action for a square 300 by 300 JPEG at aspect 1:1 with the bitmap
	 * returned in the result extras; the answer arrives under CROP_PICTURE.
	 */
	public void cropImage(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		intent.putExtra("outputFormat", "JPEG");
		intent.putExtra("noFaceDetection", true);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, CROP_PICTURE);
	}

	/**
	 * Maps the EXIF orientation tag of the file at path to 90, 180 or 270 degrees. Any other tag
	 * value, a missing tag (which reads as ORIENTATION_NORMAL) or a read error gives 0.
	 */
	public static int readPictureDegree(String path) {
		int degree = 0;
		try {
			ExifInterface exifInterface = new ExifInterface(path);
			int orientation = exifInterface.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return degree;
	}

	@SuppressWarnings("deprecation")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle bundle = null;
			if (msg.obj instanceof Bundle) {
				bundle = (Bundle) msg.obj;
			}
			switch (msg.what) {
			case -1: // request error
				showToask(String.valueOf(msg.obj));
				break;
			case -2: // network error
				showToask("网络连接超时..");
				break;
			case -129: // session expired, log in again
				Util.ESCLogin(MoreActivity.this, db, pf_gyb);
				showToask(String.valueOf(msg.obj));
				break;
			case 1: // profile image updated
				// jsonStr comes from the Bundle in msg.obj. It is encrypted before it replaces the
				// user/login cache row, and deleting first leaves only one row for that key.
				String jsonStr = bundle.getString("jsonStr");

				// Re-reads the user from GybData before its profile image is displayed below.
				bean = GybData.getInstance().getUserBean();

				db.deleteByWhere(DatabaseBean.class, "key = 'user/login'");
				DatabaseBean databaseBean = new DatabaseBean("user/login",
						Util.encryption(jsonStr));
				db.save(databaseBean);

				fb.display(iv_head, bean.getProfile_img());
				break;
			case 100:
				checkVersion(true);
				break;
			default:
				break;
			}
		}
	};

	public void showToask(String msg) {
		Toast.makeText(MoreActivity.this, msg, Toast.LENGTH_SHORT).show();
	}
}
