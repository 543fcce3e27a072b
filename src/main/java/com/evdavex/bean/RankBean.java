/*
 * Ranking entry with a name, an avatar and a like count, read once from JSON and exposed only
 * through getters; -1 is passed as the fallback argument when reading liked.
 */
package com.evdavex.bean;

import com.evdavex.util.JsonModel;

import java.io.Serializable;

import org.json.JSONObject;

/*** 排行榜Bean */
public class RankBean extends JsonModel implements Serializable {

	private String username;
	private String profile_img;
	private int liked; // 本月点赞数

	public RankBean(JSONObject jsonObj) {
		super();
		this.username = getJsonValue(jsonObj, "username");
		this.profile_img = getJsonValue(jsonObj, "profile_img");
		this.liked = (Integer) getJsonValue(jsonObj, "liked", -1);
	}

	public String getUsername() {
		return username;
	}

	public String getProfile_img() {
		return profile_img;
	}

	public int getLiked() {
		return liked;
	}

}
