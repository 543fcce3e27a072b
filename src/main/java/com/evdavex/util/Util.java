/*
 * Static helpers shared across the app cover logout, version checks, image, file and network
 * utilities, user-type lookup, text checks and unit conversion. Logout runs through ESCLogin,
 * which sends the logout request, stops GybService, calls dropLogin to wipe the database and
 * preferences, and then opens LogInActivity. checkVersion and checkMinVersion both compare the
 * installed version name against values held in GybAllocation.allocation using isLowerVersion. The
 * two bitmap fields are shared static state read by the getters, and the encryption and decryption
 * wrappers pass work to EncryptData.
 */
package com.evdavex.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.Toast;

import com.evdavex.bean.MessageListBean_2;
import com.evdavex.biz.GybAllocation;
import com.evdavex.biz.GybData;
import com.evdavex.network.GybHttp;
import com.evdavex.service.GybService;
import com.evdavex.view.LogInActivity;
import com.evdavex.view.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.tsz.afinal.FinalDb;
import net.tsz.afinal.http.AjaxParams;

public class Util {
	public static final String separate_line = "<<rn>>";
	//加载图与默认头像
	public static Bitmap bm_gyb_loading;
	public static Bitmap bm_gyb_default_head;

	/**
	 * Returns the shared field when it is set, otherwise decodes the drawable on every call
	 * without storing it, so each such call yields a new Bitmap.
	 */
	public static Bitmap getGybLoadingBitmap(Context context) {
		if (bm_gyb_loading == null) {
			return BitmapFactory.decodeResource(context.getResources(), R.drawable.gyb_loading);
		} else {
			return bm_gyb_loading;
		}
	}

	/**
	 * Same pattern as getGybLoadingBitmap: the field wins if set, otherwise a fresh decode is
	 * returned and the field stays null.
	 */
	public static Bitmap getGybDefaultHeadBitmap(Context context) {
		if (bm_gyb_default_head == null) {
			return BitmapFactory.decodeResource(context.getResources(), R.drawable.gyb_default_head);
		} else {
			return bm_gyb_default_head;
		}
	}

	public static void ESCLogin(Activity activity, FinalDb db, SharedPreferences pf_gyb) {
		AjaxParams params = new AjaxParams();
		// The token is read and deciphered before dropLogin runs below, since dropLogin clears the
		// user bean and blanks the saved token.
		params.put("token", deciphering(GybData.getInstance().getToken()));
		GybHttp.httpRequest("user/logout", params, null, 10, false, null);
		
		//关闭服务
		GybAllocation.isServiceStart = false;
		Intent intent_service = new Intent(activity, GybService.class);
		activity.stopService(intent_service);
		
		//注销登录，并清空数据
		Util.dropLogin(db, pf_gyb, true);
		//页面跳转
		Util.startActivity(activity, LogInActivity.class, true);
	}
	
	
	/**
	 * 递归删除文件夹
	 */
	public static boolean deleteDir(File dir) {
		// Depth-first: children go before their parent, and the first child that fails aborts with
		// false, leaving the rest in place; a path that does not exist also yields false.
		if (dir.exists()) {
			if (dir.isDirectory()) {
				String[] children = dir.list();
				for (int i = 0; i < children.length; i++) {
					boolean success = deleteDir(new File(dir, children[i]));
					if (!success) {
						return false;
					}
				}
			}
			return dir.delete();
		}
		return false;
	}
	/**
	 * Bitmap回收
	 */
	public static void recycleBitmap(Bitmap bitmap) {
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
	}

	/**
	 * 本地图像扫描
	 */
	public static HashMap<String, ArrayList<String>> getPhotos(Context context) {
		HashMap<String, ArrayList<String>> data = new HashMap<String, ArrayList<String>>();
		Uri originalUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		ContentResolver cr = context.getContentResolver();
		// Queries every external image row; results are grouped by parent directory, e.g.
		// "/sdcard/DCIM/a.jpg" goes under key "/sdcard/DCIM".
		Cursor cursor = cr.query(originalUri, null, null, null, null);
		if (cursor != null) {
			// The app's own storage folders are excluded; matching is by exact string equality
			// with the directory part of each path.
			ArrayList<String> my_dirs = new ArrayList<String>();
			my_dirs.add(GybAllocation.SD_FILE_PATH);
			my_dirs.add(GybAllocation.SD_THUMBNAIL_PATH);
			my_dirs.add(GybAllocation.SD_PICTURE_PATH);
			my_dirs.add(GybAllocation.SD_CACHE_PATH);
			// On an empty cursor moveToFirst leaves it after the last row, so the loop is skipped
			// and an empty map is returned.
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				// _id和路径数据
				cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media._ID));
				String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
				String dir = path.substring(0, path.lastIndexOf("/"));
				if(!my_dirs.contains(dir)){
					if (data.containsKey(dir)) {
						data.get(dir).add(path);
					} else {
						ArrayList<String> paths = new ArrayList<String>();
						paths.add(path);
						data.put(dir, paths);
					}
				}
				cursor.moveToNext();
			}
			cursor.close();
		}
		return data;
	}

	/**
	 * 网络请求消息未读信息条数更新
	 */
	public static void updateUnreadCount(MessageListBean_2 messageListBean, Context context){
		if(messageListBean != null) {
			int msg_unread = 0;
			// Total unread is the sum of getUnread over every entry in the bean's map; a null bean
			// sends no broadcast at all.
			for (int item : messageListBean.getMessageListInfoBeans().keySet()) {
				msg_unread += messageListBean.getMessageListInfoBeans().get(item).getUnread();
			}
			//发送广播，更新中央消息提醒条数
			Intent intent = new Intent("gyb.tabHost.msg.count");
			intent.putExtra("msgCount", msg_unread);
			intent.putExtra("classeventCount", messageListBean.getNewdyn());
			intent.putExtra("voteCount", messageListBean.getNewvotes());
			context.sendBroadcast(intent);
		}
	}

	/**
	 * 获取当前版本名
	 */
	public static String getVersionName(Context context) {
		// 获取packagemanager的实例
		PackageManager packageManager = context.getPackageManager();
		// getPackageName()是当前应用的包名，0代表是获取版本信息
		PackageInfo packInfo;
		// Stays empty when the package lookup fails, which makes both version checks return false.
		String version = "";
		try {
			packInfo = packageManager
					.getPackageInfo(context.getApplicationContext().getPackageName(), 0);
			version = packInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return version;
	}

	public static boolean checkVersion(Context context){
		boolean isUpdate = false;
		String android_version = GybAllocation.allocation.getNew_version_android();
		String now_version = getVersionName(context);
		// An empty remote or local version means no update is reported.
		if (!TextUtils.isEmpty(android_version) && !TextUtils.isEmpty(now_version)) {
			if (isLowerVersion(now_version, android_version)) {
				isUpdate = true;
			}
		}
		return isUpdate;
	}

	//检测是否需要强制更新
	public static boolean checkMinVersion(Context context){
		boolean isForceUpdate = false;
		String android_min_version = GybAllocation.allocation.getRequired_min_version_android();
		String now_version = getVersionName(context);
		// Same comparison as checkVersion but against the required minimum, so a true result means
		// the installed version is below what is allowed.
		if (!TextUtils.isEmpty(android_min_version) && !TextUtils.isEmpty(now_version)) {
			if (isLowerVersion(now_version, android_min_version)) {
				isForceUpdate = true;
			}
		}
		return isForceUpdate;
	}

	/**
	 * 版本号按点分隔逐段比较数字（每段取开头的数字，缺少的段为0），version低于target时返回true
	 */
	private static boolean isLowerVersion(String version, String target) {
		String[] strs = version.split("\\.");
		String[] target_strs = target.split("\\.");
		for (int i = 0; i < target_strs.length; i++) {
			// Each segment keeps only its leading digits, and the "0" prefix turns an empty result
			// into 0, e.g. "3beta" gives 3 and "v2" gives 0. Segments missing from version count
			// as 0; digit runs too long for an int throw NumberFormatException.
			int now = i < strs.length ? Integer.parseInt("0" + strs[i].replaceFirst("\\D.*", "")) : 0;
			int need = Integer.parseInt("0" + target_strs[i].replaceFirst("\\D.*", ""));
			// The first differing segment decides: "1.2" against "1.10" compares 2 with 10 and
			// returns true. Extra segments in version beyond target are ignored, so "1.2.1"
			// against "1.2" returns false.
			if (now != need) {
				return now < need;
			}
		}
		return false;
	}

	/**
	 * 注销登录并清空相关data
	 */
	public static void dropLogin(FinalDb db, SharedPreferences pf_gyb, boolean isDropDb){
		if(isDropDb) {
			// Dropping the database is optional; the user bean and preference keys below are reset
			// either way.
			db.dropDb();
		}
		GybData.getInstance().setUserBean(null);
		SharedPreferences.Editor editor = pf_gyb.edit();
		editor.putBoolean("gyb_isLogin", true);
		editor.putString("token", "");
		editor.putLong("token_time", 0);
		// commit writes synchronously, so the cleared values are on disk before the caller moves
		// on.
		editor.commit();
	}

	/**
	 * 获取圆角图片
	 * @param bitmap_src	原图
	 * @return	圆角图片
	 */
	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap_src) {
		if (bitmap_src == null) {
			return null;
		}
		// The output has the source size in ARGB_8888 so it has an alpha channel for the
		// transparent corners; the source is neither modified nor recycled.
		Bitmap output = Bitmap.createBitmap(bitmap_src.getWidth(),
				bitmap_src.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		final int color = 0xffff0000;
		final Paint paint = new Paint();
		final Rect rect = new Rect(0, 0, bitmap_src.getWidth(),
				bitmap_src.getHeight());
		final RectF rectF = new RectF(rect);
		// The radius is 10 pixels, not dp, so the corners look smaller on denser screens.
		final float roundPx = 10;
		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(color);
		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
		// SRC_IN keeps source pixels only where the rounded rectangle was drawn, so only the
		// mask's alpha matters and its red colour never shows.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap_src, rect, rect, paint);
		return output;
	}

	/**
	 * 检测网络设备状态以及是否允许在wifi环境下才能更新
	 */
	public static boolean checkInter(Context context){	
		//获取系统连接服务
		ConnectivityManager con=(ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkinfo = con.getActiveNetworkInfo();
		//获取网络状态
		if(networkinfo == null|| !networkinfo.isAvailable()){
			Toast.makeText(context, "无网络连接,请检查网络..", Toast.LENGTH_SHORT).show();
			return false; 
		}else{	
			boolean acceptWifiInter = false;
			if(acceptWifiInter){
				//获取WIFI状态
				boolean isWifi=con.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnectedOrConnecting();
				if(!isWifi){
					Toast.makeText(context, "建议您使用WiFi以减少流量！", Toast.LENGTH_LONG).show();
				}
			}			
		}
		return true;
	} 

	/**
	 * 根据下标返回用户类型
	 */
	public static int getUserType(int index_type){
		// Codes 0 to 2 map to themselves, 3 to 19 to 10, 20 to 29 to 20, 30 and above to 30, and
		// negatives to 0, e.g. 15 gives 10.
		if(index_type == 0){
			return 0;
		}else if(index_type == 1){
			return 1;
		}else if(index_type == 2){
			return 2;
		}else if(index_type >= 3 && index_type < 20){
			return 10;
		}else if(index_type >= 20 && index_type < 30){
			return 20;
		}else if(index_type >= 30){
			return 30;
		}else{
			return 0;
		}
	}

	/**
	 * 根据下标返回用户类型str
	 */
	public static String getUserTypeStr(int index_type){
		// Uses the same ranges as getUserType; negatives give an empty string.
		if(index_type == 0){
			return "共育宝";
		}else if(index_type == 1){
			return "园长";
		}else if(index_type == 2){
			return "副园长";
		}else if(index_type >= 3 && index_type < 20){
			return "老师";
		}else if(index_type >= 20 && index_type < 30){
			return "家长";
		}else if(index_type >= 30){
			return "学生";
		}else{
			return "";
		}
	}
	
	public static void startActivity(Activity context, Class<?> cls, boolean isFinish){
        Intent intent = new Intent(context, cls);
        context.startActivity(intent);
        // When isFinish is true the caller is finished after the new activity is started, removing
        // it from the back stack.
        if(isFinish){
        	context.finish();
        }
    }
	
	public static void startActivity(Activity context, Class<?> cls, Bundle bundle, boolean isFinish){
        Intent intent = new Intent(context, cls);
        intent.putExtras(bundle);
        context.startActivity(intent);
        if(isFinish){
        	context.finish();
        }
    }
	
	/**
	 * 获取图片名称
	 */
	public static String PaserPicPath(String imagePaths) {
		if (TextUtils.isEmpty(imagePaths)) {
			return "";
		} else {
			int pos = imagePaths.lastIndexOf("/");
			// Returns the text after the last slash, e.g. "a/b/c.jpg" gives "c.jpg"; with no slash
			// lastIndexOf is -1 and the whole string is returned.
			return imagePaths.substring(pos + 1, imagePaths.length());
		}
	}

	/**
	 * 加密
	 */
	public static String encryption(String data) {
		String result = "";
		// Empty or null input gives an empty string, and so does an IOException, after its stack
		// trace is printed.
		if(TextUtils.isEmpty(data)){
			return result;
		}else{
			try {
				result = EncryptData.encryption(data);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * 解密
	 */
	public static String deciphering(String data) {
		String result = "";
		// Same contract as encryption: empty input or either caught exception gives an empty
		// string.
		if(TextUtils.isEmpty(data)){
			return result;
		}else{
			try {
				result = EncryptData.deciphering(data);
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * 匹配所有的手机号
	 */
	public static boolean isMobileNO(String phoneNum) {
		Pattern p = Pattern
				.compile("^((13[0-9])|(14[0-9])|(15[^4,\\D])|(16[0-9])|(17[0-9])|(18[0-9])|(19[0-9]))\\d{8}$");
		Matcher m = p.matcher(phoneNum);
		return m.matches();
	}

	/**
	 * 验证密码位数是否合法，长度为6-106为合法
	 */
	public static boolean checkPassWord(String PassWord) {
		// Bounds are inclusive, so lengths 6 and 106 pass; a null argument throws.
		if (PassWord.length() < 6 || PassWord.length() > 106) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds positive results to the nearest pixel, e.g. 3dp at
		// density 1.5 gives 4.5 + 0.5, which is 5.
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
	 */
	public static int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Inverse of dip2px with the same rounding, e.g. 5px at density 1.5 gives 3.33 + 0.5,
		// which truncates to 3.
		return (int) (pxValue / scale + 0.5f);
	}

	/**
	 * 以SP为单位来设置字体大小
	 */
	public static int sp2px(Context context, float spValue) {
		// Uses scaledDensity, which includes the user's font scale, so the same sp value can give
		// different pixels on the same screen.
		final float scale = context.getResources().getDisplayMetrics().scaledDensity;
		return (int) (spValue * scale + 0.5f);
	}
}
