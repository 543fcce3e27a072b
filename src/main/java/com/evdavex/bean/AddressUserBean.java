/*
 * Class member parsed from a JSON user object, with equality and hash based only on user_id.
 * classname is not read from the JSON; it stays null until setClassname fills it.
 */
package com.evdavex.bean;

import com.evdavex.util.JsonModel;

import java.io.Serializable;

import org.json.JSONObject;

/*** 通讯录班级成员Bean */
public class AddressUserBean extends JsonModel implements Serializable {

	private int user_id;
	private int usertype;
	private String username;
	private String description;
	private String birthday;
	private String profile_img;
	private String classname; // 所在班级,多个以","分隔

	public AddressUserBean(JSONObject jsonObj) {
		super();
		this.user_id = (Integer) getJsonValue(jsonObj, "user_id", -1);
		this.usertype = (Integer) getJsonValue(jsonObj, "usertype", -1);
		this.username = getJsonValue(jsonObj, "username");
		this.description = getJsonValue(jsonObj, "description");
		this.birthday = getJsonValue(jsonObj, "birthday");
		this.profile_img = getJsonValue(jsonObj, "profile_img");
	}

	@Override
	public boolean equals(Object o) {
		// Two beans with the same user_id are equal even if their names or images differ, so
		// duplicates by user_id collapse to one entry in a HashSet.
		return o instanceof AddressUserBean && ((AddressUserBean) o).user_id == user_id;
	}

	@Override
	public int hashCode() {
		return user_id;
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

	public String getBirthday() {
		return birthday;
	}

	public String getProfile_img() {
		return profile_img;
	}

	public String getClassname() {
		return classname;
	}

	public void setClassname(String classname) {
		this.classname = classname;
	}

}
