/*
 * Lets the user pick images from a grid of paths passed in the launching Intent and returns the
 * picked paths as the activity result. setUpView reads the "data" list and the "count" extra,
 * marks every path false in mapData, and gives both to the adapter. The item click listener
 * toggles the cell's overlay views and keeps the paths list and mapData in step. sureClick returns
 * paths under "paths" with RESULT_OK and finishes.
 */
package com.evdavex.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.evdavex.adapter.PhotosSelectAdapter;
import com.evdavex.adapter.PhotosSelectHolder;

import java.util.ArrayList;
import java.util.HashMap;

public class PhotosSelectActivity extends Activity {

	private ArrayList<String> datas;//相册中图片的path数组
	private PhotosSelectAdapter adapter;//GridView的适配器
	private GridView gv;
	/**已被选中的图片!*/
	private ArrayList<String> paths = new ArrayList<String>();
	/**每张照片的Map键值对*/
	private HashMap<String, Boolean> mapData = new HashMap<String, Boolean>();
	
	/**最多只能在选择几张图片*/
	private int count = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState); 
		setContentView(R.layout.gyb_photos_select);
		setUpView();//初始化ui
	}
	
	/**初始化ui*/
	public void setUpView(){
		//获取手机分辨率
		DisplayMetrics dm = new DisplayMetrics();
		// The screen width is read here only to be passed to the adapter below.
		PhotosSelectActivity.this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		
		gv = (GridView) findViewById(R.id.gyb_photos_select_gv);
		datas = getIntent().getExtras().getStringArrayList("data");//获取全部图片路径地址
		// The incoming count is how many images are already taken, so the allowance left is 9
		// minus it: 3 gives 6 more, and 9 or above gives zero or less, so every new pick is
		// refused.
		count = getIntent().getExtras().getInt("count", 0);
		count = 9 - count;
		//封装默认图片的map对象
		for(int i = 0 ; i < datas.size() ; i++){
			// Every path starts unselected; a path listed twice ends up as a single map key.
			mapData.put(datas.get(i), false);
		}
		adapter = new PhotosSelectAdapter(this, gv, datas, mapData, width);
		gv.setAdapter(adapter);
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Concatenating with "" turns the item into its string form, which must equal the
				// mapData keys for the updates below to hit the same entry.
				String path = adapter.getItem(position) + "";
				PhotosSelectHolder holder = (PhotosSelectHolder) view.getTag();
				// The overlay's visibility is the cell's selected state, so a visible overlay
				// means this click deselects.
				if (holder.iv_black.getVisibility() == View.VISIBLE) {
					holder.iv_black.setVisibility(View.GONE);
					holder.iv_select.setVisibility(View.GONE);
					paths.remove(path);
					mapData.put(path, false);
				} else {
					// The limit is checked only when adding: with count 6 and six paths chosen,
					// the toast shows and nothing changes.
					if (paths.size() >= count) {
						showToask("最多选择9张图片!");
						return;
					}
					holder.iv_black.setVisibility(View.VISIBLE);
					holder.iv_select.setVisibility(View.VISIBLE);
					paths.add(path);
					mapData.put(path, true);
				}
			}
		});
	}
	
	/**
	 * 点击确认按钮
	 * @param view
	 */
	public void sureClick(View view) {
		Intent intent = new Intent();
		/* 把返回数据存入Intent */
		intent.putStringArrayListExtra("paths", paths);
		/* 设置返回数据到Activity中 */
		this.setResult(Activity.RESULT_OK, intent);
		/* 结束Activity */
		finish();
	}
	
	/**Toask提示*/
	public void showToask(String msg){
		Toast.makeText(PhotosSelectActivity.this, msg, Toast.LENGTH_SHORT).show();
	}
}
