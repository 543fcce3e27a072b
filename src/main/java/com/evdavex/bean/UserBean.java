/*
 * Logged-in user parsed from JSON: the profile fields first, then the kids and classes arrays
 * turned into child and class beans. The getters return the internal lists themselves, so changes
 * made by callers are seen by every holder of this bean.
 */
package com.evdavex.bean;

import com.evdavex.util.JsonModel;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*** 登录用户Bean */
public class UserBean extends JsonModel implements Serializable {

	private int user_id;
	private int usertype;
	private String username;
	private String description;
	private String profile_img;
	private String phone;
	private ArrayList<UserKidBean> kids = new ArrayList<UserKidBean>(); // 家长的孩子
	private ArrayList<UserClassBean> classBeans = new ArrayList<UserClassBean>(); // 所带班级

	public UserBean(JSONObject jsonObj) {
		super();
		this.user_id = (Integer) getJsonValue(jsonObj, "user_id", -1);
		this.usertype = (Integer) getJsonValue(jsonObj, "usertype", -1);
		this.username = getJsonValue(jsonObj, "username");
		this.description = getJsonValue(jsonObj, "description");
		this.profile_img = getJsonValue(jsonObj, "profile_img");
		this.phone = getJsonValue(jsonObj, "phone");
		// Both arrays share one try block: a JSONException while reading kids skips the classes
		// array entirely and leaves classBeans empty, while entries already added are kept.
		try {
			JSONArray json_kids = getJsonArray(jsonObj, "kids");
			for (int i = 0; i < json_kids.length(); i++) {
				kids.add(new UserKidBean(json_kids.getJSONObject(i)));
			}
			// Reached only after every kid entry has parsed.
			JSONArray json_classes = getJsonArray(jsonObj, "classes");
			for (int i = 0; i < json_classes.length(); i++) {
				classBeans.add(new UserClassBean(json_classes.getJSONObject(i)));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public int getUser_id() {
		return user_id;
	}

	public int getUsertype() {
		return usertype;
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

	public String getPhone() {
		return phone;
	}

	public ArrayList<UserKidBean> getKids() {
		return kids;
	}

	public ArrayList<UserClassBean> getClassBeans() {
		return classBeans;
	}

}
