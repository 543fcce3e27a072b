package com.evdavex.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 时间工具，服务器时间格式 yyyy-MM-dd HH:mm:ss
 */
public class MyData {
	private static final String FORMAT = "yyyy-MM-dd HH:mm:ss";

	/**
	 * 当前时间
	 */
	public static String getStringDate() {
		return new SimpleDateFormat(FORMAT).format(new Date());
	}

	/**
	 * 时间字符串转毫秒，无法解析时返回0
	 */
	public static long getLongTime(String dateStr) {
		try {
			return new SimpleDateFormat(FORMAT).parse(dateStr).getTime();
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * 相对当前的时间：刚刚、N分钟前、N小时前、N天前，更早显示日期
	 */
	public static String getStandardDate(long time) {
		long minutes = (System.currentTimeMillis() - time) / 60000;
		if (minutes < 1) {
			return "刚刚";
		} else if (minutes < 60) {
			return minutes + "分钟前";
		} else if (minutes < 24 * 60) {
			return minutes / 60 + "小时前";
		} else if (minutes < 4 * 24 * 60) {
			return minutes / (24 * 60) + "天前";
		}
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(time));
	}
}
