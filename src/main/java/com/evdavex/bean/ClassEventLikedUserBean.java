/*
 * Records one user who liked an activity, as that user's id and the activity id; id stays 0 unless
 * setId is called.
 */
package com.evdavex.bean;

import com.evdavex.util.JsonModel;

import java.io.Serializable;

/***
 * 发布活动点赞用户Bean
 * 
 */
public class ClassEventLikedUserBean extends JsonModel implements Serializable {

	private int id;
	private int dyn_id; // 动态ID
	private int liked_user; // 点赞的用户ID

	public ClassEventLikedUserBean() {
		super();
	}

	/**
	 * The liked user's id comes first and the activity id second, the same order as the
	 * ClassEventPraiseBean constructor.
	 */
	public ClassEventLikedUserBean(int liked_user, int dyn_id) {
		super();
		this.liked_user = liked_user;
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

	public int getLiked_user() {
		return liked_user;
	}

	public void setLiked_user(int liked_user) {
		this.liked_user = liked_user;
	}

}
