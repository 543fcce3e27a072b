/*
 * Lists the sub-questionnaires of one VoteBeanv2, received as the serializable extra "data" that
 * VoteFragment.voteDetailsClick sends, and records votes on their options. sendVote posts to
 * chat/vote with the chosen VoteItemBean placed in the request Bundle. When a reply with code 2
 * arrives, the handler marks that item selected, raises its count, writes it to the FinalDb cache
 * and refreshes the adapter.
 */
package com.evdavex.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.evdavex.adapter.VoteDetailsAdapter;
import com.evdavex.bean.VoteBeanv2;
import com.evdavex.bean.VoteItemBean;
import com.evdavex.biz.GybData;
import com.evdavex.network.GybHttp;
import com.evdavex.util.Util;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalDb;
import net.tsz.afinal.http.AjaxParams;

/**
 * 问券详情
 */
public class VoteDetailsActivity extends FinalActivity {
    private TextView tvTitle;
    private ListView lv;
    private VoteBeanv2 beanv2;
    private VoteDetailsAdapter adapter;
    private FinalDb db;
    private FinalBitmap fb;
    private SharedPreferences pf_gyb;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gyb_vote_details);
        setUpView();
    }

    private void setUpView() {
        tvTitle = (TextView) findViewById(R.id.gyb_vote_details_tv_title);
        lv = (ListView) findViewById(R.id.gyb_vote_details_list);
        db = FinalDb.create(this);
        fb = FinalBitmap.create(this);
        pf_gyb = getSharedPreferences("gyb_data.xml", Context.MODE_PRIVATE);

        // getSubvotes() is used right away to build the adapter, so the extra must be present and
        // must carry its subvote list.
        beanv2 = (VoteBeanv2)getIntent().getSerializableExtra("data");
        tvTitle.setText("问卷调查");

        adapter = new VoteDetailsAdapter(this,beanv2.getSubvotes());

        lv.setAdapter(adapter);
    }



    /**
     * When Util.checkInter returns false, no request is sent. The bean travels in the Bundle under
     * "bean" so the reply handler knows which option was voted on.
     */
    public void sendVote(VoteItemBean bean) {
        if(Util.checkInter(this)) {
            AjaxParams params = new AjaxParams();
            params.put("token", Util.deciphering(GybData.getInstance().getToken()));
            params.put("voteitemid", "" + bean.getVoteitemid());

            Bundle gyb_bundle = new Bundle();
            gyb_bundle.putSerializable("bean", bean);

            GybHttp.httpRequest("chat/vote", params, handler, 5, true, gyb_bundle);
        }
    }

    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            Bundle gyb_bundle = null;
            if(msg.obj instanceof Bundle){
                gyb_bundle = (Bundle)msg.obj;
            }

            switch(msg.what) {
                case -129:  //退出登录
                    Util.ESCLogin(VoteDetailsActivity.this, db, pf_gyb);
                    showToask(String.valueOf(msg.obj));
                    break;
                case -1:  //错误
                    showToask(String.valueOf(msg.obj));
                    break;
                case -2: //网络异常
                    showToask("网络连接失败..");
                    break;
                // This branch reads "bean" from the Bundle attached to the request, so it only
                // works for replies to sendVote.
                case 2:

                    VoteItemBean itemBean = (VoteItemBean) gyb_bundle.getSerializable("bean");
                    itemBean.setSelected(1);
                    // The count is updated locally without refetching, for example 7 becomes 8,
                    // and the database row is matched by voteitemid.
                    itemBean.setCount(itemBean.getCount()+1);
                    db.update(itemBean,"voteitemid = "+itemBean.getVoteitemid());
                    adapter.change(beanv2.getSubvotes());
                    break;
            }
        }
    };

    public void BackClick(View view) {
        this.finish();
    }



    public void showToask(String msg) {
        Toast.makeText(VoteDetailsActivity.this, msg, Toast.LENGTH_SHORT).show();
    }
}
