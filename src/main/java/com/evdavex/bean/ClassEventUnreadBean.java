/*
 * Holds one unread comment notice: the comment text and time, the text and images of the activity
 * it was left on, and the commenter's profile. The JSON constructor reads the flat fields first,
 * turns each string in the "dyn_images" array into a ClassEventImgPathBean tagged with the
 * activity id, then copies the nested "userinfo" object into the u_-prefixed fields. Both
 * constructors create the image list before any parsing, so a freshly built bean never has a null
 * list. Getters and setters give plain access to every field.
 */
package com.evdavex.bean;

import com.evdavex.util.JsonModel;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/***
 * 动态未读评论Bean
 * 
 */
public class ClassEventUnreadBean extends JsonModel implements Serializable {

	/**
	 * Neither constructor sets id; only setId changes it from 0.
	 */
	private int id;
	private int dyn_id; // 动态ID
	private String comment;// 评论内容
	private String created_at; // 创建时间
	private String dyn_content; // 动态显示的内容

	private int u_sex;
	private int u_usertype;
	private int u_status;
	private int u_user_id;
	private String u_username;
	private String u_description;
	private String u_phone;
	private String u_token;
	private String u_birthday;
	private String u_profile_img;
	private String u_active_at;
	private String u_login;
	private String u_identityid;
	private String u_email;
	private String u_kid;
	private String u_created_at;

	/**
	 * Holds the image beans in the same order as the JSON array.
	 */
	private ArrayList<ClassEventImgPathBean> dyn_images;

	public ClassEventUnreadBean() {
		super();
		dyn_images = new ArrayList<ClassEventImgPathBean>();
	}

	public ClassEventUnreadBean(JSONObject jsonObj) {
		super();
		dyn_images = new ArrayList<ClassEventImgPathBean>();
		// dyn_id must be assigned before the image loop, because each ClassEventImgPathBean copies
		// it when built; moving this line below the loop would tag every image with 0.
		this.dyn_id = (Integer) getJsonValue(jsonObj, "dyn_id", -1);
		// The text comes from the key "comment", not "content" as in ClassEventCommentBean.
		this.comment = getJsonValue(jsonObj, "comment");
		this.created_at = getJsonValue(jsonObj, "created_at");
		this.dyn_content = getJsonValue(jsonObj, "dyn_content");
		// A JSONException from getString ends the loop and is only logged: images already added
		// stay in the list and the userinfo parsing below still runs.
		try {
			JSONArray jsonArray_images = getJsonArray(jsonObj, "dyn_images");
			for (int i = 0; i < jsonArray_images.length(); i++) {
				// Example: ["a.jpg","b.jpg"] with dyn_id 7 gives two beans, (a.jpg, 7) and (b.jpg,
				// 7), in array order.
				dyn_images.add(new ClassEventImgPathBean(jsonArray_images
						.getString(i), dyn_id));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Null is the default for userinfo; when it is null the u_ ints stay 0 and the strings
		// null, rather than the -1 defaults used inside the block.
		JSONObject json_userinfo = (JSONObject) getJsonValue(jsonObj,
				"userinfo", null);
		if (json_userinfo != null) {
			// Each int is fetched with -1 as the default and unboxed through an Integer cast.
			this.u_sex = (Integer) getJsonValue(json_userinfo, "sex", -1);
			this.u_usertype = (Integer) getJsonValue(json_userinfo, "usertype",
					-1);
			this.u_status = (Integer) getJsonValue(json_userinfo, "status", -1);
			this.u_user_id = (Integer) getJsonValue(json_userinfo, "user_id",
					-1);
			this.u_username = getJsonValue(json_userinfo, "username");
			this.u_description = getJsonValue(json_userinfo, "description");
			this.u_phone = getJsonValue(json_userinfo, "phone");
			this.u_token = getJsonValue(json_userinfo, "token");
			this.u_birthday = getJsonValue(json_userinfo, "birthday");
			this.u_profile_img = getJsonValue(json_userinfo, "profile_img");
			this.u_active_at = getJsonValue(json_userinfo, "active_at");
			this.u_login = getJsonValue(json_userinfo, "login");
			this.u_identityid = getJsonValue(json_userinfo, "identityid");
			this.u_email = getJsonValue(json_userinfo, "email");
			this.u_kid = getJsonValue(json_userinfo, "kid");
			// The commenter's creation time goes to u_created_at, separate from the notice's own
			// created_at.
			this.u_created_at = getJsonValue(json_userinfo, "created_at");
		}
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

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getCreated_at() {
		return created_at;
	}

	public void setCreated_at(String created_at) {
		this.created_at = created_at;
	}

	public String getDyn_content() {
		return dyn_content;
	}

	public void setDyn_content(String dyn_content) {
		this.dyn_content = dyn_content;
	}

	public int getU_sex() {
		return u_sex;
	}

	public void setU_sex(int u_sex) {
		this.u_sex = u_sex;
	}

	public int getU_usertype() {
		return u_usertype;
	}

	public void setU_usertype(int u_usertype) {
		this.u_usertype = u_usertype;
	}

	public int getU_status() {
		return u_status;
	}

	public void setU_status(int u_status) {
		this.u_status = u_status;
	}

	public int getU_user_id() {
		return u_user_id;
	}

	public void setU_user_id(int u_user_id) {
		this.u_user_id = u_user_id;
	}

	public String getU_username() {
		return u_username;
	}

	public void setU_username(String u_username) {
		this.u_username = u_username;
	}

	public String getU_description() {
		return u_description;
	}

	public void setU_description(String u_description) {
		this.u_description = u_description;
	}

	public String getU_phone() {
		return u_phone;
	}

	public void setU_phone(String u_phone) {
		this.u_phone = u_phone;
	}

	public String getU_token() {
		return u_token;
	}

	public void setU_token(String u_token) {
		this.u_token = u_token;
	}

	public String getU_birthday() {
		return u_birthday;
	}

	public void setU_birthday(String u_birthday) {
		this.u_birthday = u_birthday;
	}

	public String getU_profile_img() {
		return u_profile_img;
	}

	public void setU_profile_img(String u_profile_img) {
		this.u_profile_img = u_profile_img;
	}

	public String getU_active_at() {
		return u_active_at;
	}

	public void setU_active_at(String u_active_at) {
		this.u_active_at = u_active_at;
	}

	public String getU_login() {
		return u_login;
	}

	public void setU_login(String u_login) {
		this.u_login = u_login;
	}

	public String getU_identityid() {
		return u_identityid;
	}

	public void setU_identityid(String u_identityid) {
		this.u_identityid = u_identityid;
	}

	public String getU_email() {
		return u_email;
	}

	public void setU_email(String u_email) {
		this.u_email = u_email;
	}

	public String getU_kid() {
		return u_kid;
	}

	public void setU_kid(String u_kid) {
		this.u_kid = u_kid;
	}

	public String getU_created_at() {
		return u_created_at;
	}

	public void setU_created_at(String u_created_at) {
		this.u_created_at = u_created_at;
	}

	public ArrayList<ClassEventImgPathBean> getDyn_images() {
		return dyn_images;
	}

	/**
	 * Replaces the list reference itself, so the bean then shares the caller's list, and a null
	 * argument undoes the non-null list the constructors set up.
	 */
	public void setDyn_images(ArrayList<ClassEventImgPathBean> dyn_images) {
		this.dyn_images = dyn_images;
	}

}
