/*
 * Lets the user type a message and sends it, with the token passed through Util.deciphering, to
 * user/tellus. When the handler gets code 1, it shows a thank-you toast and closes the activity.
 */
package com.evdavex.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.evdavex.biz.GybData;
import com.evdavex.network.GybHttp;
import com.evdavex.util.Util;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalDb;
import net.tsz.afinal.http.AjaxParams;

public class YuanzhangEmailActivity extends FinalActivity {
    private EditText et_content;
    private FinalDb db;
    private FinalBitmap fb;
    private SharedPreferences pf_gyb;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gyb_yuanzhang_email);
        setUpView();
    }

    private void setUpView() {
        et_content = (EditText) findViewById(R.id.gyb_yuanzhang_emial_et_content);
        db = FinalDb.create(this);
        fb = FinalBitmap.create(this);
        pf_gyb = getSharedPreferences("gyb_data.xml", Context.MODE_PRIVATE);
    }


    public void releaseClick(View view) {
        // When Util.checkInter returns false, nothing is sent and the typed text stays in place.
        if(Util.checkInter(this)) {
            // Trimming means input of only spaces counts as empty, so it gets a prompt instead of
            // a request.
            String content = et_content.getText().toString().trim();
            if (TextUtils.isEmpty(content)) {
                showToask("请您输入内容!");
            } else {
                AjaxParams params = new AjaxParams();
                params.put("token", Util.deciphering(GybData.getInstance().getToken()));
                params.put("content", content);
                // No Bundle is attached, because the handler needs only the reply code and, for
                // errors, the text in msg.obj.
                GybHttp.httpRequest("user/tellus", params, handler, 10, true, null);
            }
        }
    }

    /**
     * The form closes only after the server confirms; on error codes the activity stays open with
     * the text, so the user can send again.
     */
    private void success() {
        showToask("发送成功！感谢您的意见与建议");
        this.finish();
    }

    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what){
                case -129:  //退出登录
                    Util.ESCLogin(YuanzhangEmailActivity.this, db, pf_gyb);
                    showToask(String.valueOf(msg.obj));
                    break;
                case -1:
                    showToask(String.valueOf(msg.obj));
                    break;
                case -2:
                    showToask("网络连接超时..");
                    break;

                case 1:

                    success();

                    break;
            }
        }
    };





    public void BackClick(View view) {
        this.finish();
    }



    public void showToask(String msg) {
        Toast.makeText(YuanzhangEmailActivity.this, msg, Toast.LENGTH_SHORT).show();
    }
}
