/*
 * Holds app-wide settings as static fields: the server base path, the preferences file name and
 * its key strings, a broadcast action name, third-party keys, and directories on external storage.
 * The directory strings are computed once, when the class is first loaded. isServiceStart and
 * allocation are the only fields that are not final, so any code can change them and every reader
 * sees the change.
 */
package com.evdavex.biz;

import android.os.Environment;

import com.evdavex.bean.AllocationBean;

public class GybAllocation {

	public static final String SERVERPATH = "http://192.168.1.123:8192/";

	public static final String SharedPreferences_NAME = "gyb_data.xml";

	public static final String SD_PHOTO_PATH_NOW = Environment
			.getExternalStorageDirectory().getAbsolutePath();
	public static final String SD_PHOTO_PATH = SD_PHOTO_PATH_NOW + "/childPhoto";

	public static final String SD_FILE_PATH = Environment.getExternalStorageDirectory() + "/gybfile";
	/**
	 * Each sub-folder extends SD_FILE_PATH, so thumbnails resolve to the external storage root
	 * followed by /gybfile/thumbnail.
	 */
	public static final String SD_THUMBNAIL_PATH = SD_FILE_PATH + "/thumbnail";
	public static final String SD_PICTURE_PATH = SD_FILE_PATH + "/picture";
	public static final String SD_DOWNLOAD_PATH = SD_FILE_PATH + "/download";
	public static final String SD_CACHE_PATH = SD_FILE_PATH + "/cache";

	public static boolean isServiceStart = true;
	public static final String Receiver_msg_count_intent = "gyb.tabHost.msg.count";
	//gyb_isLogin
	public static final String SF_IsLogin = "gyb_isLogin"; 
	public static final String SF_Token = "token";
	public static final String SF_Token_Time = "token_time";
	public static AllocationBean allocation;

	public static final String APP_KEY = "YOUR_APP_KEY";
	
	//微信分享
	public static final String App_ID_WEIXIN = "YOUR_WEIXIN_APP_ID";
	
	//Flurry分析key
	public static final String FlurryKey = "YOUR_FLURRY_KEY";

	public static final boolean isOfficial = true;

}
