/*
 * Shows the questionnaire list, first from the FinalDb cache and then from chat/votelistv2, and
 * sends votes to chat/vote. Each list request carries an int "type" in its Bundle: 0 for the first
 * load, 1 for a refresh, 2 for loading more. The handler passes that type to success(), which
 * either replaces the list and its cached rows or appends to it. voteBeans is the list handed to
 * the adapter and the source for deleting cached rows.
 */
package com.evdavex.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.evdavex.adapter.VoteAdapter;
import com.evdavex.bean.MessageListBean_2;
import com.evdavex.bean.UserBean;
import com.evdavex.bean.VoteBean_2;
import com.evdavex.bean.VoteBeanv2;
import com.evdavex.bean.VoteItemBean;
import com.evdavex.biz.GybData;
import com.evdavex.network.GybHttp;
import com.evdavex.util.Util;
import com.evdavex.view.myself.ResizeLayout;
import com.evdavex.view.myself.classevent.PullToRefreshBase;
import com.evdavex.view.myself.classevent.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalDb;
import net.tsz.afinal.http.AjaxParams;

/**
 * 问卷调查
 */
public class VoteFragment extends Fragment {
    private View view;
    private PullToRefreshListView refreshListView;
    private ListView lv;
    private VoteAdapter adapter;
    private FinalDb db;
    private FinalBitmap fb;
    private UserBean userBean;
    private SharedPreferences pf_gyb;
    private ArrayList<VoteBeanv2> voteBeans = new ArrayList<VoteBeanv2>();
    private ResizeLayout layout; //键盘监听布局


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.gyb_vote_fragment, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setUpView();
    }

    private void setUpView() {
        layout = (ResizeLayout) view.findViewById(R.id.gyb_vote_layout);
        refreshListView = (PullToRefreshListView) view.findViewById(R.id.gyb_vote_list);

        userBean = GybData.getInstance().getUserBean();
        db = FinalDb.create(getActivity());
        fb = FinalBitmap.create(getActivity());
        pf_gyb = getActivity().getSharedPreferences("gyb_data.xml", Context.MODE_PRIVATE);

        lv = refreshListView.getRefreshableView();


        //读取本地数据
        List<VoteBeanv2> db_data = db.findAll(VoteBeanv2.class);
        if(db_data!=null && db_data.size()>0){
            voteBeans.addAll(db_data);

        }

        // Cached data is rebuilt in three levels: VoteBeanv2 rows, then their VoteBean_2 subvotes
        // matched by dataId, then each subvote's VoteItemBean options matched by voteid. These are
        // the same keys that success() saves by and deleteData() removes by.
        int z = voteBeans.size();
        for(int i=0;i<z;i++){
            ArrayList<VoteBean_2>  subvotes = (ArrayList<VoteBean_2>) db.findAllByWhere(VoteBean_2.class, "dataId = " + voteBeans.get(i).getDataId());
            voteBeans.get(i).setSubvotes(subvotes);
            //子问卷选项
                int x = voteBeans.get(i).getSubvotes().size();
                for(int j=0;j<x;j++){
                    voteBeans.get(i).getSubvotes().get(j).setVoteItemBeans((ArrayList<VoteItemBean>) db.findAllByWhere(VoteItemBean.class, "voteid = " + voteBeans.get(i).getSubvotes().get(j).getVoteid()));
            }
        }


        adapter = new VoteAdapter(getActivity(),this,voteBeans);
        lv.setAdapter(adapter);

        // The cached list is shown first; type 0 then makes success() replace it with the first
        // five questionnaires from the server.
        getVoteData(0, 5,0);


        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

            @Override
            public void onRefresh(int which) {
                switch (which) {
                    case 1:
                        getVoteData(0, 5, 1);
                        break;
                    case 2:
                        // Loading more passes the last shown questionnaire's dataId as start and
                        // asks for 10. For example, a last item with dataId 42 gives start=42,
                        // count=10. An empty list has no last item, so it falls back to a refresh.
                        if(voteBeans.size()>0) {
                            getVoteData(voteBeans.get(voteBeans.size() - 1).getDataId(), 10, 2);
                        }
                        else {
                            getVoteData(0, 5, 1);
                        }
                        break;
                }
            }
        });

    }

    /**
     * type is only echoed back through the Bundle so success() knows how to merge the result.
     * Without network the refresh indicator is closed at once, because no reply will come to close
     * it.
     */
    public void getVoteData(int start, int count,int type) {
        if(!Util.checkInter(getActivity())) {
            refreshListView.onRefreshComplete();
        }
        else {
            //加载问题
            AjaxParams params = new AjaxParams();
            params.put("token", Util.deciphering(GybData.getInstance().getToken()));
            params.put("start",String.valueOf(start));
            params.put("count",String.valueOf(count));

            Bundle gyb_bundle = new Bundle();
            gyb_bundle.putInt("type", type);
            GybHttp.httpRequest("chat/votelistv2", params, handler, 10, true,gyb_bundle);
        }
    }

    public void sendVote(VoteItemBean bean) {
        if(Util.checkInter(getActivity())) {
            AjaxParams params = new AjaxParams();
            params.put("token", Util.deciphering(GybData.getInstance().getToken()));
            params.put("voteitemid", "" + bean.getVoteitemid());

            Bundle gyb_bundle = new Bundle();
            gyb_bundle.putSerializable("bean", bean);

            GybHttp.httpRequest("chat/vote", params, handler, 5, true, gyb_bundle);
        }
    }


    /**
     * The questionnaire is serialized under "data", the key VoteDetailsActivity reads.
     */
    public void voteDetailsClick(VoteBeanv2 voteBean) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("data",voteBean);
        Util.startActivity(getActivity(),VoteDetailsActivity.class,bundle,false);
    }

    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Replies can arrive after the fragment is detached, when getActivity() would be null,
            // so they are dropped.
            if(!isAdded()) {
                return;//页面已离开
            }
            Bundle gyb_bundle = null;
            if(msg.obj instanceof Bundle){
                gyb_bundle = (Bundle)msg.obj;
            }

            switch(msg.what) {
                case -129:  //退出登录
                    Util.ESCLogin(getActivity(), db, pf_gyb);
                    showToask(String.valueOf(msg.obj));
                    break;
                case -1:  //错误
                    showToask(String.valueOf(msg.obj));
                    refreshListView.onRefreshComplete();
                    break;
                case -2: //网络异常
                    showToask("网络连接失败..");
                    refreshListView.onRefreshComplete();
                    break;
                // Only replies to sendVote carry "bean". The voted option is marked selected, its
                // count is raised by one and its cached row is updated by voteitemid.
                case 2:

                    VoteItemBean itemBean = (VoteItemBean) gyb_bundle.getSerializable("bean");
                    itemBean.setSelected(1);
                        itemBean.setCount(itemBean.getCount()+1);
                    db.update(itemBean,"voteitemid = "+itemBean.getVoteitemid());
                    adapter.change(voteBeans);
                    break;
                // Both codes lead to success() with the type that getVoteData put in the Bundle.
                case 1:
                    success(gyb_bundle.getInt("type"));
                    break;
                case 3:
                    success(gyb_bundle.getInt("type"));
                    break;
            }
        }
    };

    /**
     * Merges the list GybData holds after a votelistv2 reply: types 0 and 1 replace, type 2
     * appends. Every type ends by closing the refresh indicator.
     */
    public void success(int type) {
        switch(type){
            case 0:
            case 1:
                MessageListBean_2 messageListBean = GybData.getInstance().getMessageListBean();
                if(messageListBean!=null) {
                    messageListBean.setNewvotes(0);
                }
                // The cast throws if the host is not a ClassEventActivity; the exception is only
                // printed, so the merge still runs.
                try{
                    ((ClassEventActivity)getActivity()).updateMsgCount(0);
                }catch (Exception e){
                    System.err.println(e);
                }
                Util.updateUnreadCount(GybData.getInstance().getMessageListBean(), getActivity());


                // Rows are deleted before clear() because deleteData needs each bean's subvote
                // list to find the VoteBean_2 and VoteItemBean rows.
                int z = voteBeans.size();
                for(int i=0;i<z;i++){
                    deleteData(voteBeans.get(i));
                }
                voteBeans.clear();
                voteBeans = GybData.getInstance().getVotev2Beans();


                //保存本地数据
                z = voteBeans.size();
                for(int i=0;i<z;i++) {
                    db.save(voteBeans.get(i));
                    int x = voteBeans.get(i).getSubvotes().size();
                    for(int j=0;j<x;j++){
                        db.save(voteBeans.get(i).getSubvotes().get(j));
                        int y = voteBeans.get(i).getSubvotes().get(j).getVoteItemBeans().size();
                        for(int k=0;k<y;k++){
                            db.save(voteBeans.get(i).getSubvotes().get(j).getVoteItemBeans().get(k));
                        }
                    }
                }


                adapter.change(voteBeans);
                break;
            case 2:
                // Appended pages are shown but never saved to FinalDb, so the cache holds only the
                // last replaced result.
                voteBeans.addAll(GybData.getInstance().getVotev2Beans());
                adapter.change(voteBeans);
                break;
        }

        refreshListView.onRefreshComplete();
    }

    /**
     * 删除问卷
     */
    public void deleteData(VoteBeanv2 bean) {
        db.deleteByWhere(VoteBeanv2.class,"dataId ="+bean.getDataId());

        int z = bean.getSubvotes().size();
        for(int i=0;i<z;i++){
            db.deleteByWhere(VoteBean_2.class,"voteid ="+bean.getSubvotes().get(i).getVoteid());
            db.deleteByWhere(VoteItemBean.class,"voteid ="+bean.getSubvotes().get(i).getVoteid());
        }

    }



    /**
     * Scrolls to the top and shows the indicator in mode 1 before requesting, so it behaves like a
     * pull-down refresh.
     */
    public void refreshClick(){
        if(Util.checkInter(getActivity())) {
            lv.setSelection(0);
            refreshListView.setCurrentMode(1);
            refreshListView.setRefreshingInternal(true);
            getVoteData(0,5,1);
        }
    }

    public void showToask(String msg) {
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }


}
