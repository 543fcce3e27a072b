/*
 * Lists the VoteBean_2 questions of one vote, each row showing the question text and one option
 * view per VoteItemBean with that option's share of the question's votes. Rows are recycled
 * through a ViewHolder kept in the view tag, and their option children are rebuilt on every
 * getView. Each option view carries its VoteItemBean as tag, and one shared ViewOnclick passes it
 * to the activity's sendVote. change swaps the list and asks the list view to redraw.
 */
package com.evdavex.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evdavex.bean.VoteBean_2;
import com.evdavex.bean.VoteItemBean;
import com.evdavex.view.R;
import com.evdavex.view.VoteDetailsActivity;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class VoteDetailsAdapter extends BaseAdapter{

	private VoteDetailsActivity context ;
	private LayoutInflater inflater ;
	/**
	 * Never null, since null input becomes an empty list; the caller's list is kept itself.
	 */
	private ArrayList<VoteBean_2> datas ;
	private ViewOnclick viewOnclick ;
	
	public VoteDetailsAdapter(VoteDetailsActivity context, ArrayList<VoteBean_2> datas){
		if(datas != null){
			this.datas = datas ;
		}else{
			this.datas = new ArrayList<VoteBean_2>() ;
		}
		this.context = context ;
		inflater = LayoutInflater.from(context) ;
		// Created once and attached to every option view of every row.
		viewOnclick = new ViewOnclick(context) ;
	}
	
	public void change(ArrayList<VoteBean_2> datas){
		if(datas != null){
			this.datas = datas ;
		}else{
			this.datas = new ArrayList<VoteBean_2>() ;
		}
		notifyDataSetChanged() ;
	}
	
	@Override
	public int getCount() {
		return datas.size() ;
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position) ;
	}

	@Override
	public long getItemId(int position) {
		return datas.get(position).getDataId() ;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder ;
		if(convertView == null){
			holder = new ViewHolder() ;
			convertView = inflater.inflate(R.layout.gyb_vote_fragment_list_item, null) ;
			holder.layout = (LinearLayout) convertView.findViewById(R.id.gyb_vote_fragment_list_item_items_layout) ;
			holder.tv_content = (TextView) convertView.findViewById(R.id.gyb_vote_list_item_tv_content) ;
			holder.tv_title = (TextView) convertView.findViewById(R.id.gyb_vote_list_item_tv_title) ;
			convertView.setTag(holder) ;
		}else{
			holder = (ViewHolder) convertView.getTag() ;
		}
		// Without this, a reused row would keep the options of the item it showed before and gain
		// new ones on top.
		holder.layout.removeAllViews() ;
		
		VoteBean_2 bean = datas.get(position) ;
		
		// Sums all option counts as the divisor, e.g. counts 3 and 1 give 4, so the shares are 75%
		// and 25%.
		float voteCount = 0 ;
		for(int i = 0; i < bean.getVoteItemBeans().size(); i++){
			voteCount += bean.getVoteItemBeans().get(i).getCount() ;
		}
		// A question with no votes would divide 0 by 0 and yield NaN; using 1 makes every share
		// read 0%.
		if(voteCount == 0){
			voteCount = 1 ;
		}
		addItemView(holder.layout, voteCount, bean.getVoteItemBeans()) ;
		
		holder.tv_content.setText(bean.getContent()) ;
		// The title view is always hidden here, and rows get no click listener of their own, so
		// only option views respond to taps.
		holder.tv_title.setVisibility(View.GONE) ;
		return convertView ;
	}
	
	public void addItemView(LinearLayout layout, float count, ArrayList<VoteItemBean> beans){
		boolean selected = false ;
		int beansCount = beans.size() ;
		for(int i = 0; i < beansCount; i++){
			View view = inflater.inflate(R.layout.gyb_vote_fragment_list_item_item, null) ;
			TextView tv_content = (TextView) view.findViewById(R.id.gyb_vote_gragment_list_item_item_tv_content) ;
			TextView tv_selected = (TextView) view.findViewById(R.id.gyb_vote_gragment_list_item_item_tv_selected) ;
			TextView tv_count = (TextView) view.findViewById(R.id.gyb_vote_gragment_list_item_item_tv_count) ;
			ProgressBar pb_votecount = (ProgressBar) view.findViewById(R.id.gyb_vote_gragment_list_item_item_pb_votecount) ;
			
			// Share in percent as a float; the label keeps up to two decimals through "#0.##",
			// while the bar gets the value truncated to an int.
			float number = beans.get(i).getCount() / count ;
				  number *= 100 ;
			DecimalFormat formater = new DecimalFormat("#0.##") ;
			
			if(beans.get(i).getSelected() == 1){
				tv_selected.setText("(已选)") ;
				selected = true ;
			}else{
				tv_selected.setText("") ;
			}
			tv_content.setText(beans.get(i).getContent()) ;
			tv_count.setText(formater.format(number) + "%") ;
			pb_votecount.setProgress((int) (number)) ;
			view.setTag(beans.get(i)) ;
			layout.addView(view) ;
			view.setOnClickListener(viewOnclick) ;
		}
		// Any option already marked selected disables all options of this question, so no second
		// vote can be sent from it.
		if(selected){
			for(int i = 0; i < layout.getChildCount(); i++){
				layout.getChildAt(i).setEnabled(false) ;
			}
		}
	}
	
	class ViewHolder{
		LinearLayout layout ;
		TextView tv_title ;
		TextView tv_content ;
	}
	
	/**
	 * Forwards the VoteItemBean held in the clicked view's tag to the activity, so it only fits
	 * views tagged with an option bean.
	 */
	class ViewOnclick implements OnClickListener {
		
		private VoteDetailsActivity activity ;
		
		public ViewOnclick(VoteDetailsActivity activity){
			this.activity = activity ;
		}

		@Override
		public void onClick(View v) {
			activity.sendVote((VoteItemBean) v.getTag()) ;
		}
		
	}
}
