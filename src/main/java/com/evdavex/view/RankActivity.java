/*
 * Shows the member's avatar, name and a like ranking list. The list is filled first from a JSON
 * cache row stored in FinalDb under the key 'user/rank', then, when a connection is available, a
 * fresh request is sent whose result comes to the handler. On success the cache row is replaced
 * and the list and like count are refreshed; an expired token logs the user out through
 * Util.ESCLogin.
 */
package com.evdavex.view;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.evdavex.adapter.RankAdapter;
import com.evdavex.bean.DatabaseBean;
import com.evdavex.bean.RankBean;
import com.evdavex.biz.DataParse;
import com.evdavex.biz.GybData;
import com.evdavex.network.GybHttp;
import com.evdavex.util.Util;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalDb;
import net.tsz.afinal.http.AjaxParams;

public class RankActivity extends FinalActivity {

	private FinalDb db;
	private SharedPreferences pf_gyb;
	private FinalBitmap fb;
	private ImageView iv_head;//会员头像
	private TextView tv_name;//会员名字
	private TextView tv_title;//标题
	private TextView tv_liked;//被赞数量
	private LinearLayout likedLayout;
	private ListView lv;
	private RankAdapter adapter;
	private ArrayList<RankBean> datas = new ArrayList<RankBean>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gyb_rank);
		setUpView();
	}
	
	/**初始化ui*/
	private void setUpView(){
		iv_head = (ImageView) findViewById(R.id.gyb_rank_iv_head);
		tv_name = (TextView) findViewById(R.id.gyb_rank_tv_name);
		tv_title = (TextView) findViewById(R.id.gyb_rank_tv_title);
		tv_liked = (TextView) findViewById(R.id.gyb_rank_tv_my_liked);
		likedLayout = (LinearLayout) findViewById(R.id.gyb_rank_likedLayout);
		lv = (ListView) findViewById(R.id.gyb_rank_lv);
		
		db = FinalDb.create(this);
		fb = FinalBitmap.create(this);
		fb.configLoadingImage(Util.getGybDefaultHeadBitmap(RankActivity.this));//配置加载默认的图片
		pf_gyb = getSharedPreferences("gyb_data.xml", MODE_PRIVATE);
		fb.display(iv_head, GybData.getInstance().getUserBean().getProfile_img());//拿到会员头像
		tv_name.setText(GybData.getInstance().getUserBean().getUsername());//拿到会员名字
		
		int usertype = GybData.getInstance().getUserBean().getUsertype();
		// Types that map to 10 or below show a like count; all others get a message and the count
		// row is hidden.
		if(Util.getUserType(usertype) <= 10){
			tv_title.setText("本月被赞次数");
			likedLayout.setVisibility(View.VISIBLE);
		}else{
			tv_title.setText("您目前没有被赞啦~");
			likedLayout.setVisibility(View.GONE);
		}
		
		//从数据库中拿到用户缓存数据的数据
		List<DatabaseBean> database = db.findAllByWhere(DatabaseBean.class, "key = 'user/rank'");
		if(database != null && database.size() > 0){
			// The cached JSON fills the list and shared rank data before any network reply, so the
			// screen has content offline.
			datas = DataParse.parseRank(database.get(0).getJsonStr());
			GybData.getInstance().setRankBeans(datas);
			int liked = DataParse.parseMyRank(database.get(0).getJsonStr());
			tv_liked.setText(liked + "");
		}
		// The adapter is built even with no cache row, over the empty initial list.
		adapter = new RankAdapter(this, datas, fb);
		lv.setAdapter(adapter);
		
		if (Util.checkInter(this)) {
			AjaxParams params = new AjaxParams();
			params.put("token", Util.deciphering(GybData.getInstance().getToken()));
			// The request asks for 20 ranking entries.
			params.put("count", 20 + "");
			GybHttp.httpRequest("user/rank", params, handler, 5, true, null);
		}
	}
	
	public void success(int liked,String jsonStr){
		//每次删除会员排名信息
		db.deleteByWhere(DatabaseBean.class, "key = 'user/rank'");
		DatabaseBean databaseBean = new DatabaseBean("user/rank",jsonStr);
		db.save(databaseBean);
		
		// The list is read from GybData rather than parsed from jsonStr, so it must have been
		// stored there before this message arrives.
		datas = GybData.getInstance().getRankBeans();
		adapter.change(datas);
		tv_liked.setText(liked + "");
	}
	
	/**
	 * 点击领奖设置按钮
	 * @param view
	 */
	public void awardSetClick(View view){
		Bundle bundle = new Bundle();
		// TextActivity is opened with type 2.
		bundle.putInt("type", 2);
		Util.startActivity(RankActivity.this, TextActivity.class, bundle, false);
	}
	
	/**返回按钮点击事件*/
	public void BackClick(View view){
		finish();
	}
	
	/**Toask提示*/
	public void showToask(String msg){
		Toast.makeText(RankActivity.this, msg, Toast.LENGTH_SHORT).show();
	}
	
	/**处理排名请求结果的Handler*/
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1://请求成功
				// arg1 carries the like count and obj the raw JSON.
				success(msg.arg1, String.valueOf(msg.obj));
				break;
			case -2://网络连接超时
				showToask("网络连接超时..");
				break;
			case -1://请求失败
				showToask(msg.obj + "");
				break;
			case -129://token失效
				// After an expired token the user is logged out and the server message is still
				// shown.
				Util.ESCLogin(RankActivity.this, db, pf_gyb);
				showToask(msg.obj + "");
				break;
			}
		} 
	};
}
