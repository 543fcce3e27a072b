/*
 * Holds one photo-select cell's thumbnail, dark overlay and selection mark views.
 */
package com.evdavex.adapter;

import android.widget.ImageView;

public class PhotosSelectHolder {
	public ImageView iv_pic;
	public ImageView iv_black;
	public ImageView iv_select;
}
