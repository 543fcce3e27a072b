/*
 * Displays the call-phone layout and binds its list view, to which this class attaches no adapter;
 * BackClick closes the screen.
 */
package com.evdavex.view;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import net.tsz.afinal.FinalActivity;

public class CallPhoneActivity extends FinalActivity {

	private ListView lv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.gyb_callphone);
		setUpView();

	}

	private void setUpView() {
		lv = (ListView) findViewById(R.id.gyb_callphone_lv);
	}

	public void BackClick(View view) {
		this.finish();
	}

	public void showToask(String cont) {
		Toast.makeText(this, cont, Toast.LENGTH_SHORT).show();
	}

}
