/*
 * Holds the like count for one activity together with that activity's id; neither constructor
 * assigns id, which only setId changes.
 */
package com.evdavex.bean;

import com.evdavex.util.JsonModel;

import java.io.Serializable;

/***
 * 发布活动点赞数Bean
 * 
 */
public class ClassEventPraiseBean extends JsonModel implements Serializable {

	private int id;
	private int dyn_id; // 动态ID
	private int praise; // 点赞数

	public ClassEventPraiseBean() {
		super();
	}

	/**
	 * The count comes first and the activity id second; swapping them still compiles, since both
	 * are int.
	 */
	public ClassEventPraiseBean(int praise, int dyn_id) {
		super();
		this.praise = praise;
		this.dyn_id = dyn_id;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getDyn_id() {
		return dyn_id;
	}

	public void setDyn_id(int dyn_id) {
		this.dyn_id = dyn_id;
	}

	public int getPraise() {
		return praise;
	}

	public void setPraise(int praise) {
		this.praise = praise;
	}

}
