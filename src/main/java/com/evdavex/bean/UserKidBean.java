/*
 * Child's user id and name read once from JSON; UserBean builds one for each entry of its kids
 * array.
 */
package com.evdavex.bean;

import com.evdavex.util.JsonModel;

import java.io.Serializable;

import org.json.JSONObject;

/*** 家长的孩子Bean */
public class UserKidBean extends JsonModel implements Serializable {

	private int user_id;
	private String username;

	public UserKidBean(JSONObject jsonObj) {
		super();
		this.user_id = (Integer) getJsonValue(jsonObj, "user_id", -1);
		this.username = getJsonValue(jsonObj, "username");
	}

	public int getUser_id() {
		return user_id;
	}

	public String getUsername() {
		return username;
	}

}
