/*
 * Chat message model, filled either from server JSON or field by field through setters. The JSON
 * constructor reads the message, thread, sender, text, detail and time, and marks detail as a
 * network resource. When a nested userinfo object is present, it also copies the sender's name,
 * description and avatar from it. id and send_status are not read from JSON; they keep 0 until
 * set.
 */
package com.evdavex.bean;

import com.evdavex.util.JsonModel;

import java.io.Serializable;

import org.json.JSONObject;

/*** 聊天消息Bean */
public class ChatBean extends JsonModel implements Serializable {

	private int id;
	private int message_id;
	private int thread_id;
	private int user_id; // 发送者id
	private String content;
	private String detail; // 图片URL或本地路径
	private int send_status; // 1 发送中
	private String created_at;
	private boolean netDetail; // detail是否网络图片

	private String u_username;
	private String u_description;
	private String u_profile_img;

	/**
	 * Leaves netDetail false and all ids 0, unlike the JSON constructor.
	 */
	public ChatBean() {
		super();
	}

	public ChatBean(JSONObject jsonObj) {
		super();
		this.message_id = (Integer) getJsonValue(jsonObj, "message_id", -1);
		this.thread_id = (Integer) getJsonValue(jsonObj, "thread_id", -1);
		this.user_id = (Integer) getJsonValue(jsonObj, "user_id", -1);
		this.content = getJsonValue(jsonObj, "content");
		this.detail = getJsonValue(jsonObj, "detail");
		this.created_at = getJsonValue(jsonObj, "created_at");
		// Messages parsed from the server always treat detail as a network image; beans built with
		// the no-argument constructor keep false until setNetDetail.
		this.netDetail = true;
		// null is passed as the fallback argument, and the result is cast to JSONObject, so a
		// userinfo value of another type throws ClassCastException.
		JSONObject json_userinfo = (JSONObject) getJsonValue(jsonObj, "userinfo", null);
		// Without a userinfo object, the three u_ fields stay null.
		if (json_userinfo != null) {
			this.u_username = getJsonValue(json_userinfo, "username");
			this.u_description = getJsonValue(json_userinfo, "description");
			this.u_profile_img = getJsonValue(json_userinfo, "profile_img");
		}
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getMessage_id() {
		return message_id;
	}

	public void setMessage_id(int message_id) {
		this.message_id = message_id;
	}

	public int getThread_id() {
		return thread_id;
	}

	public void setThread_id(int thread_id) {
		this.thread_id = thread_id;
	}

	public int getUser_id() {
		return user_id;
	}

	public void setUser_id(int user_id) {
		this.user_id = user_id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public int getSend_status() {
		return send_status;
	}

	public void setSend_status(int send_status) {
		this.send_status = send_status;
	}

	public String getCreated_at() {
		return created_at;
	}

	public void setCreated_at(String created_at) {
		this.created_at = created_at;
	}

	public boolean isNetDetail() {
		return netDetail;
	}

	public void setNetDetail(boolean netDetail) {
		this.netDetail = netDetail;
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

	public String getU_profile_img() {
		return u_profile_img;
	}

	public void setU_profile_img(String u_profile_img) {
		this.u_profile_img = u_profile_img;
	}

}
