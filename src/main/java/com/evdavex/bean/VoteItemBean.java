/*
 * One option of a vote: the JSON constructor takes the parent voteid from the caller and reads the
 * option id, text, count and selected flag from the object. id is set only through setId, and the
 * no-argument constructor leaves every field at its default for filling through setters.
 */
package com.evdavex.bean;

import com.evdavex.util.JsonModel;

import java.io.Serializable;

import org.json.JSONObject;

/*** 投票选项Bean */
public class VoteItemBean extends JsonModel implements Serializable {

	private int id;
	private int voteid; // 所属投票id
	private int voteitemid;
	private String content;
	private int count; // 票数
	private int selected; // 1 已选

	public VoteItemBean() {
		super();
	}

	public VoteItemBean(JSONObject jsonObj, int voteid) {
		super();
		this.voteid = voteid;
		this.voteitemid = (Integer) getJsonValue(jsonObj, "voteitemid", -1);
		this.content = getJsonValue(jsonObj, "content");
		// count and selected are unboxed from Integer casts, so a value returned as another type
		// throws ClassCastException.
		this.count = (Integer) getJsonValue(jsonObj, "count", -1);
		this.selected = (Integer) getJsonValue(jsonObj, "selected", -1);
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

	public int getVoteitemid() {
		return voteitemid;
	}

	public void setVoteitemid(int voteitemid) {
		this.voteitemid = voteitemid;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public int getSelected() {
		return selected;
	}

	public void setSelected(int selected) {
		this.selected = selected;
	}

}
