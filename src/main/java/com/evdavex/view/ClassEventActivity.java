/*
 * Hosts two fragments in a ViewPager and sends the shared refresh, release and tab buttons to
 * whichever page is current. Page 0 is ClassEventFragment and page 1 is VoteFragment.
 * current_index is set by PageChangeListener.onPageSelected, and it is the only state the click
 * handlers read. A badge shows a vote count: onResume sets it from GybData, and
 * "gyb.tabHost.msg.count" broadcasts update it between onStart and onStop. The release button is
 * hidden when Util.getUserType returns 20 or more, both at creation and whenever page 0 is
 * selected again.
 */
package com.evdavex.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdavex.adapter.ClassEventAdapter;
import com.evdavex.bean.UserBean;
import com.evdavex.biz.GybData;
import com.evdavex.util.Util;

import java.util.ArrayList;

public class ClassEventActivity extends FragmentActivity {
	
	private LinearLayout vote_msg_layout;
	private LinearLayout tab_layout;
	private TextView vote_msg_tv_count;
	private Button btn_tab_classEvent;	//通知Tab按钮
	private Button btn_tab_vote;		//投票Tab按钮
	private Button btn_refresh;			//刷新按钮
	private Button btn_release;			//发布按钮
	private ViewPager vp;
	private ArrayList<Fragment> fragments;
	private ClassEventFragment classEventFragment;
	private VoteFragment voteFragment;
	private ClassEventAdapter adapter;
	/**
	 * Starts at 0 to match vp.setCurrentItem(0) in onCreate. The page listener is attached after
	 * that call, so this initial value must agree with it.
	 */
	private int current_index = 0;
	private UserBean userBean;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) { 
        super.onCreate(savedInstanceState);  
        setContentView(R.layout.gyb_classevent); 
        vote_msg_layout = (LinearLayout) findViewById(R.id.gyb_classevent_vote_msg_layout); 
        tab_layout = (LinearLayout) findViewById(R.id.gyb_classevent_tab_layout); 
        vote_msg_tv_count = (TextView) findViewById(R.id.gyb_classevent_vote_msg_tv_count);
		btn_tab_classEvent = (Button) findViewById(R.id.gyb_classevent_btn_tab_classEvent);
		btn_tab_vote = (Button) findViewById(R.id.gyb_classevent_btn_tab_vote);
		btn_refresh = (Button) findViewById(R.id.gyb_classevent_btn_refresh);
		btn_release = (Button) findViewById(R.id.gyb_classevent_btn_release);
		vp = (ViewPager) findViewById(R.id.gyb_classevent_vp);
		userBean = GybData.getInstance().getUserBean();
		
		//判断权限
		if(Util.getUserType(userBean.getUsertype()) >= 20){
			btn_release.setVisibility(View.GONE);
		}			
		// The order of insertion fixes the page indexes (0 for classEventFragment, 1 for
		// voteFragment), which refreshClick, releaseClick and onPageSelected all rely on.
		fragments = new ArrayList<Fragment>();
		classEventFragment = new ClassEventFragment();
		voteFragment = new VoteFragment();
		fragments.add(classEventFragment);
		fragments.add(voteFragment);
		adapter = new ClassEventAdapter(getSupportFragmentManager(), fragments);
		vp.setAdapter(adapter);
		vp.setCurrentItem(0); // 默认显示
		vp.setOnPageChangeListener(new PageChangeListener());
    }  
    
   
    @Override  
	protected void onStart() {
    	super.onStart();  
    	// 动态注册广播接收器 
    	IntentFilter intentFilter = new IntentFilter("gyb.tabHost.msg.count");
    	registerReceiver(myReceiver, intentFilter);
	}

	@Override
   	protected void onStop() {
       	super.onStop();
       	unregisterReceiver(myReceiver);
   	}   
    
	/**
	 * 广播接收器
	 * 
	 */
	private BroadcastReceiver myReceiver = new BroadcastReceiver() {
		
		@Override
		// 收到投票消息数广播时更新提示数
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if(!TextUtils.isEmpty(action) && action.equals("gyb.tabHost.msg.count")){
				// A broadcast without the "voteCount" extra counts as 0, which hides the badge.
				updateMsgCount(intent.getIntExtra("voteCount", 0));
			}
		}
	};  
	
	/**
	 * Caps the displayed count at 9 and hides the badge for zero or negative values. For example,
	 * 15 shows "9", 3 shows "3", and 0 hides vote_msg_layout.
	 */
	public void updateMsgCount(int count){
		if(count > 0){
			if(count > 9){ //大于9条统计信息
				count = 9;
			}
			vote_msg_layout.setVisibility(View.VISIBLE);
			vote_msg_tv_count.setText(String.valueOf(count));
		}else{
			vote_msg_layout.setVisibility(View.GONE);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Any exception while reading the message list bean is printed, and the badge keeps its
		// previous state.
		try {
			updateMsgCount(GybData.getInstance().getMessageListBean().getNewvotes());
		} catch (Exception e) {
			System.err.println(e);
		}
	}

	/**
	 * 刷新按钮 点击事件
	 * 
	 * @param view
	 */
	public void refreshClick(View view){
		if(current_index == 0){
			classEventFragment.refreshClick(); 
		}else if(current_index == 1){
			voteFragment.refreshClick(); 
		}
	}
		
	/**
	 * 发布按钮 点击事件
	 * 
	 * @param view
	 */
	public void releaseClick(View view){
		if(current_index == 0){
	        classEventFragment.releaseClick();
		}
	}
		
	/**
	 * Tab 点击事件
	 * 
	 * @param view
	 */
	public void onTabClick(View view){
		// Any index other than 0 switches to page 0. setCurrentItem then fires onPageSelected,
		// which updates current_index and the buttons.
		if(current_index == 0){
			vp.setCurrentItem(1); 
		}else{
	        vp.setCurrentItem(0); 
		}
	}
	
	class PageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int position) {
			
		}

		// 当前页面被滑动时调用
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			
		}

		// 当新的页面被选中时调用
		@Override
		public void onPageSelected(int arg0) {
			// Page 0 applies the same user-type rule for the release button as onCreate. Page 1
			// hides release but leaves refresh as it was. current_index is updated only after the
			// buttons.
			if(arg0==0){
				btn_tab_classEvent.setVisibility(View.VISIBLE);
				btn_tab_vote.setVisibility(View.INVISIBLE);
				btn_refresh.setVisibility(View.VISIBLE);
				if(Util.getUserType(userBean.getUsertype()) >= 20){
					btn_release.setVisibility(View.GONE);
				}else{
					btn_release.setVisibility(View.VISIBLE);
				}
			}else if(arg0==1){
				btn_tab_classEvent.setVisibility(View.INVISIBLE);
				btn_tab_vote.setVisibility(View.VISIBLE);
				btn_release.setVisibility(View.GONE);
			}
			current_index = arg0;
		}
	}
}
