package com.evdavex.util;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片保存与转换
 */
public class ImageTools {

	/**
	 * 保存为JPEG到 dirPath 目录下的 fileName
	 */
	public static void savePhotoToSDCard(Bitmap bitmap, String dirPath, String fileName, int quality) {
		if (bitmap == null) {
			return;
		}
		File file = new File(dirPath, fileName);
		file.getParentFile().mkdirs();
		try {
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static void savePhotoToSDCard(Bitmap bitmap, String dirPath, String fileName) {
		savePhotoToSDCard(bitmap, dirPath, fileName, 100);
	}

	public static byte[] bitmapToBytes(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		return out.toByteArray();
	}
}
