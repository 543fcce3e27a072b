/*
 * Pages full-screen through a serializable image list received as "data", starting at "index",
 * with a one-based "n/total" counter. Images load through FinalBitmap, and both saving and sharing
 * read the current page's bitmap from its cache, so they work only once that page has loaded.
 * Sharing offers Sina Weibo or a WeChat entry activity through a dialog. Weibo results come back
 * through onNewIntent, or through the launching Intent when onCreate has saved state, and end in
 * onResponse. finish adds a zoom transition.
 */
package com.evdavex.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evdavex.adapter.PictureAdapter;
import com.evdavex.bean.ClassEventImgPathBean;
import com.evdavex.biz.GybAllocation;
import com.evdavex.util.ImageTools;
import com.evdavex.util.Util;
import com.evdavex.view.myself.picture.HackyViewPager;
import com.evdavex.view.wxapi.WXEntryActivity;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboDownloadListener;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;

import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;

/**
 * 显示会员所传照片的界面
 */
public class PictureActivity extends Activity implements IWeiboHandler.Response{

	private ViewPager vp;
	private PictureAdapter adapter;
	private ArrayList<ClassEventImgPathBean> datas;//显示所有图片的数组
	private FinalBitmap fb;
	private LinearLayout layout;
	private int index = 0;//要显示图片的照片数组下标
	private TextView tv;//显示当前照片下标的TextView
	
	/**
	 * Created in initSina, which onCreate calls after setUpView; shareSina and onNewIntent depend
	 * on it being set.
	 */
	private IWeiboShareAPI  mWeiboShareAPI = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gyb_picshow);
		setUpView();
		initSina(savedInstanceState);//初始化新浪微博
	}
	
	/**初始化ui*/
	public void setUpView(){
		layout = (LinearLayout) findViewById(R.id.gyb_picshow_layout);
		tv = (TextView) findViewById(R.id.gyb_picshow_tv_index);
		//设置父类点击无效
		vp = new HackyViewPager(PictureActivity.this);
		layout.addView(vp);
		
		fb = FinalBitmap.create(this);
		// This placeholder shows until each page's image has loaded.
		fb.configLoadingImage(Util.getGybLoadingBitmap(PictureActivity.this));
		datas = (ArrayList<ClassEventImgPathBean>) getIntent().getSerializableExtra("data");//接收图片数据
		index = getIntent().getIntExtra("index", 0);
		
		// With a null or empty list no adapter or page listener is set and the counter keeps its
		// layout text.
		if(datas != null && datas.size() > 0){
			adapter = new PictureAdapter(PictureActivity.this, fb, datas);
			vp.setAdapter(adapter);
			vp.setCurrentItem(index);//设置指定要显示的图片
			// The counter is one-based: index 0 in a list of 5 shows "1/5".
			tv.setText((index + 1) + "/" + datas.size());
			vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageScrollStateChanged(int arg0) {
					
				}
				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {
					
				}
				@Override
				public void onPageSelected(int arg0) {
					tv.setText((arg0 + 1) + "/" + datas.size());
				}
			});
		}
	}
	
	/**
	 * 保存图片到sd卡点击事件
	 */
	public void saveImageClick(View view){
		//从缓存中获得图片信息
		Bitmap bm = fb.getBitmapFromCache(datas.get(vp.getCurrentItem()).getPath());
		// The file name comes from the current time in milliseconds, so each save writes a new
		// file.
		if(bm != null){
			//把当前的图片保存到sd卡
			ImageTools.savePhotoToSDCard(bm, GybAllocation.SD_PHOTO_PATH, 
					System.currentTimeMillis() + ".jpg");
			showToask("已保存到" + GybAllocation.SD_PHOTO_PATH + "目录");
		}else{
			showToask("图片正在加载中,请稍后..");
		}
	}
	
	/**
	 * 图片分享点击事件
	 * @param view
	 */
	public void shareClick(View view){
		//从缓存中获得图片信息
		final Bitmap bm = fb.getBitmapFromCache(datas.get(vp.getCurrentItem()).getPath());
		if(bm == null){
			showToask("图片正在加载中,请稍后..");
			return;
		}
		// The order of these labels fixes the which values below: 0 is Weibo and 1 is WeChat.
		final String[] strs = { "分享到新浪微博", "分享到微信朋友圈" };//底部对话框数据
		AlertDialog.Builder builder = new AlertDialog.Builder(PictureActivity.this);
		builder.setTitle("分享");
		builder.setNegativeButton("取消", null);
		builder.setItems(strs, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case 0:
					// The bitmap is turned into bytes only when an option is tapped.
					shareSina(ImageTools.bitmapToBytes(bm));//将图片转成字节码在分析到微博
					break;
				case 1:
					shareWeiXin(ImageTools.bitmapToBytes(bm));//将图片转成字节码分享到微信朋友圈
					break;
				}
				// The dialog is closed after either option runs.
				dialog.cancel();
			}
		}).create().show();
	}
	
	/**
	 * 分享图片到微信朋友圈
	 * @param bm
	 */
	public void shareWeiXin(byte[] bm){
		// The image bytes go to WXEntryActivity under the "data" extra.
		Intent intent = new Intent(PictureActivity.this,WXEntryActivity.class);
		intent.putExtra("data", bm);
		startActivity(intent);
	}

	/**
	 * 分享图片到新浪微博
	 * @param bm
	 */
	private void shareSina(byte[] bm) {
		// 检查微博客户端环境是否正常，如果未安装微博，弹出对话框询问用户下载微博客户端
		if(mWeiboShareAPI.checkEnvironment(true)){
			// registerApp runs only when the environment check passes; the message below is built
			// and sent either way.
			mWeiboShareAPI.registerApp();
		}
		
		//创建一个文字对象
		TextObject textObject = new TextObject();
		textObject.text = "分享孩子在幼稚园的照片!";
		
		//创建一个图片对象
		ImageObject imageObject = new ImageObject();
		imageObject.imageData = bm;
		
		//把文字和图片对象合并为一个对象
		WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
		weiboMessage.textObject = textObject;
		weiboMessage.imageObject = imageObject;
		
		//创建一个新浪微博请求应用
		SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
		// The transaction id is the current time in milliseconds.
		request.transaction = String.valueOf(System.currentTimeMillis());
		request.multiMessage = weiboMessage;
		mWeiboShareAPI.sendRequest(request);
	}
	
	/**初始化新浪微博应用*/
	public void initSina(Bundle savedInstanceState){
		// 创建微博分享接口实例
		mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");
		
		// The download listener is added only when the Weibo app is missing, and only a cancelled
		// download is reported.
		if (!mWeiboShareAPI.isWeiboAppInstalled()) {
			mWeiboShareAPI.registerWeiboDownloadListener(new IWeiboDownloadListener() {
				@Override
				public void onCancel() {
					showToask("取消下载");
				}
			});
		}
		// When the activity is recreated, the launching Intent is checked for a Weibo response.
		if (savedInstanceState != null) {
			mWeiboShareAPI.handleWeiboResponse(getIntent(), this);
		}
	}
	
	@Override
	public void onResponse(BaseResponse baseResp) {
        // Code 0 is shown as success and 2 as failure with the message printed; any other code is
        // ignored.
        switch (baseResp.errCode) {
        case 0://分享成功
            showToask("分享成功");
            break;
        case 2://分享失败
        	showToask("服务器繁忙..请重试!");
        	System.out.println("Error Message: " + baseResp.errMsg);
            break;
        }
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// A Weibo result delivered to this running activity arrives here as a new Intent.
		mWeiboShareAPI.handleWeiboResponse(intent, this);
	}
	
	@Override
	public void finish() {
		super.finish();
		// The transition is set after super.finish so it applies to this activity's exit.
		overridePendingTransition(R.anim.zoomin, R.anim.zoomout);//添加返回的动画效果
	}
	
	/**Toask提示*/
	public void showToask(String msg){
		Toast.makeText(PictureActivity.this, msg, Toast.LENGTH_SHORT).show();
	}
}
