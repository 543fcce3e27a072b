/*
 * One vote question with its options: the JSON constructor reads voteid and content, then builds a
 * VoteItemBean for each entry of items, passing voteid so every option records its question. id
 * and dataId are not read from JSON and are set through setters.
 */
package com.evdavex.bean;

import com.evdavex.util.JsonModel;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*** 投票(问卷中的一题)Bean */
public class VoteBean_2 extends JsonModel implements Serializable {

	private int id;
	private int voteid;
	private int dataId; // 所属VoteBeanv2的dataId
	private String content;
	private ArrayList<VoteItemBean> voteItemBeans = new ArrayList<VoteItemBean>();

	public VoteBean_2() {
		super();
	}

	public VoteBean_2(JSONObject jsonObj) {
		super();
		// voteid must be assigned before the items loop; otherwise each item would receive 0 as
		// its voteid.
		this.voteid = (Integer) getJsonValue(jsonObj, "voteid", -1);
		this.content = getJsonValue(jsonObj, "content");
		try {
			JSONArray json_items = getJsonArray(jsonObj, "items");
			for (int i = 0; i < json_items.length(); i++) {
				voteItemBeans.add(new VoteItemBean(json_items.getJSONObject(i), voteid));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getVoteid() {
		return voteid;
	}

	public void setVoteid(int voteid) {
		this.voteid = voteid;
	}

	public int getDataId() {
		return dataId;
	}

	public void setDataId(int dataId) {
		this.dataId = dataId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public ArrayList<VoteItemBean> getVoteItemBeans() {
		return voteItemBeans;
	}

	/**
	 * Replaces the list reference, so later changes to the passed list show through this bean.
	 */
	public void setVoteItemBeans(ArrayList<VoteItemBean> voteItemBeans) {
		this.voteItemBeans = voteItemBeans;
	}

}
