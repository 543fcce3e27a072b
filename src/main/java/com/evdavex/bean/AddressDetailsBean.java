/*
 * Contact entry parsed from JSON, with setters for every field so it can also be filled field by
 * field after the no-argument constructor. The JSON constructor fills every field except id, which
 * keeps 0 until setId is called.
 */
package com.evdavex.bean;

import com.evdavex.util.JsonModel;

import java.io.Serializable;

import org.json.JSONObject;

/*** 通讯录成员的联系人Bean */
public class AddressDetailsBean extends JsonModel implements Serializable {

	private int id;
	private int relation_uid; // 所属通讯录成员的用户id
	private int user_id;
	private int usertype;
	private String username;
	private String profile_img;
	private String phone;

	public AddressDetailsBean() {
		super();
	}

	/**
	 * The int parameter goes into relation_uid, not user_id; user_id comes from the JSON. For
	 * example, JSON user_id 7 with argument 3 gives user_id 7 and relation_uid 3.
	 */
	public AddressDetailsBean(JSONObject jsonObj, int user_id) {
		super();
		this.relation_uid = user_id;
		// The Integer cast unboxes into int, so a returned value of another type throws
		// ClassCastException.
		this.user_id = (Integer) getJsonValue(jsonObj, "user_id", -1);
		this.usertype = (Integer) getJsonValue(jsonObj, "usertype", -1);
		this.username = getJsonValue(jsonObj, "username");
		this.profile_img = getJsonValue(jsonObj, "profile_img");
		this.phone = getJsonValue(jsonObj, "phone");
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getRelation_uid() {
		return relation_uid;
	}

	public void setRelation_uid(int relation_uid) {
		this.relation_uid = relation_uid;
	}

	public int getUser_id() {
		return user_id;
	}

	public void setUser_id(int user_id) {
		this.user_id = user_id;
	}

	public int getUsertype() {
		return usertype;
	}

	public void setUsertype(int usertype) {
		this.usertype = usertype;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getProfile_img() {
		return profile_img;
	}

	public void setProfile_img(String profile_img) {
		this.profile_img = profile_img;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

}
