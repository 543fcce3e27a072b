/*
 * Shows the device's photos in a grid, grouped as returned by Util.getPhotos. Tapping a group
 * opens PhotosSelectActivity with that group's paths and this activity's count extra. A non-empty
 * selection is passed back unchanged to this activity's caller, and the screen closes.
 */
package com.evdavex.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.evdavex.adapter.PhotosAdapter;
import com.evdavex.util.Util;

import java.util.ArrayList;
import java.util.HashMap;

public class PhotosActivity extends Activity {

	private GridView gv;
	private PhotosAdapter adapter;

	private static final int SELECT_PHOTO = 0;

	private HashMap<String, ArrayList<String>> datas;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature has to run before setContentView, so it comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gyb_photos);
		setUpView();
	}
	
	public void setUpView(){
		gv = (GridView) findViewById(R.id.gyb_photos_gv);

		datas = Util.getPhotos(this);
		
		adapter = new PhotosAdapter(PhotosActivity.this, gv, datas);
		gv.setAdapter(adapter);
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Each grid item is a list of image paths; the cast from getItem is unchecked.
				ArrayList<String> array = (ArrayList<String>) adapter.getItem(position);
				Bundle bundle = new Bundle();
				bundle.putStringArrayList("data", array);
				// Passes on the caller's count extra, or 0 when it is absent.
				bundle.putInt("count", getIntent().getIntExtra("count", 0));
				
				Intent intent = new Intent(PhotosActivity.this, PhotosSelectActivity.class);
				intent.putExtras(bundle);
				startActivityForResult(intent, SELECT_PHOTO);
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case SELECT_PHOTO:
				// An empty paths list keeps this screen open so another group can be picked;
				// otherwise the whole result Intent goes back to the caller.
				if (data.getStringArrayListExtra("paths").size() > 0) {
					setResult(RESULT_OK, data);
					finish();
				}
				break;
			}
		}
	}
	
	public void showToask(String msg) {
		Toast.makeText(PhotosActivity.this, msg, Toast.LENGTH_SHORT).show();
	}
}
