/*
 * Display data for one conversation participant: the name, description and avatar come from the
 * JSON, while relevance and key come from the caller. relevance and key have no getters, so only
 * the three display fields are readable.
 */
package com.evdavex.bean;

import com.evdavex.util.JsonModel;

import java.io.Serializable;

import org.json.JSONObject;

/*** 消息列表中对话成员(p0/p1/p2)信息Bean */
public class MessageListUserInfoBean extends JsonModel implements Serializable {

	private int relevance;
	private String key; // p0_id / p1_id / p2_id
	private String username;
	private String description;
	private String profile_img;

	public MessageListUserInfoBean(JSONObject jsonObj, int relevance, String key) {
		super();
		this.relevance = relevance;
		this.key = key;
		this.username = getJsonValue(jsonObj, "username");
		this.description = getJsonValue(jsonObj, "description");
		this.profile_img = getJsonValue(jsonObj, "profile_img");
	}

	public String getUsername() {
		return username;
	}

	public String getDescription() {
		return description;
	}

	public String getProfile_img() {
		return profile_img;
	}

}
