/*
 * Shows a title and a block of text chosen by the integer extra "type" from the launching Intent,
 * with the text taken from the shared GybAllocation.allocation object.
 */
package com.evdavex.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.evdavex.biz.GybAllocation;

import net.tsz.afinal.FinalActivity;

public class TextActivity extends FinalActivity {
    private TextView tv_title;
    private TextView tv_content;
    private Intent intent;
    private Bundle bundle;
    private int type;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gyb_text);
        setUpView();
    }

    private void setUpView() {
        tv_title = (TextView) findViewById(R.id.gyb_text_tv_title);
        tv_content = (TextView) findViewById(R.id.gyb_text_tv_content);
        //type =  0 默认值，无  1 关于我们  2 奖品设置
        intent = getIntent();
        bundle = intent.getExtras();
        // getExtras() must return a Bundle here, so the caller has to put at least one extra; a
        // missing "type" key falls back to 0.
        type = bundle.getInt("type",0);

        // Any type other than 1 or 2 leaves both TextViews with whatever the gyb_text layout
        // defines.
        if(type == 1){//关于我们
            tv_title.setText("关于我们");
            tv_content.setText(GybAllocation.allocation.getAboutus());
        }
        else if(type == 2){//奖品设置
            tv_title.setText("奖品设置");
            tv_content.setText(GybAllocation.allocation.getAwards());
        }

    }

    public void BackClick(View view) {
        this.finish();
    }



    public void showToask(String msg) {
        Toast.makeText(TextActivity.this, msg, Toast.LENGTH_SHORT).show();
    }
}
