/*
 * Holds one conversation summary from the message list: its ids, status, unread count, last
 * message text and update time, plus the people taking part. The JSON constructor reads the scalar
 * fields with -1 as default, then builds a map of MessageListUserInfoBean from the "p_usersinfo"
 * object, keyed by each original string key, and a list of MessageListUsersBean from the "users"
 * int array. The relevance argument goes to every child bean and into this bean, tying the group
 * to the key under which MessageListBean_2 stores it.
 */
package com.evdavex.bean;

import com.evdavex.util.JsonModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/***
 * 消息列表消息简介Bean
 */
public class MessageListInfoBean extends JsonModel implements Serializable {

	private int id;
	/**
	 * Set only from the constructor argument or setRelevance, never from the JSON.
	 */
	private int relevance;

	private int status;
	private int p2_id;
	private int message_id;
	private int thread_id;
	private int thread_type;
	private int p1_id;
	private int unread;
	private int p0_id;
	private String newmessage;
	private String updated_at;

	/**
	 * Keys stay the raw strings of "p_usersinfo", unlike the int keys of the map in
	 * MessageListBean_2.
	 */
	private HashMap<String, MessageListUserInfoBean> messageListUserInfoBeans;

	/**
	 * Kept in the order of the "users" array.
	 */
	private ArrayList<MessageListUsersBean> messageListUsersBeans;

	public MessageListInfoBean() {
		super();
		messageListUserInfoBeans = new HashMap<String, MessageListUserInfoBean>();
		messageListUsersBeans = new ArrayList<MessageListUsersBean>();
	}

	public MessageListInfoBean(JSONObject jsonObj, int relevance) {
		super();
		messageListUserInfoBeans = new HashMap<String, MessageListUserInfoBean>();
		messageListUsersBeans = new ArrayList<MessageListUsersBean>();
		this.status = (Integer) getJsonValue(jsonObj, "status", -1);
		this.p2_id = (Integer) getJsonValue(jsonObj, "p2_id", -1);
		this.message_id = (Integer) getJsonValue(jsonObj, "message_id", -1);
		this.thread_id = (Integer) getJsonValue(jsonObj, "thread_id", -1);
		this.thread_type = (Integer) getJsonValue(jsonObj, "thread_type", -1);
		this.p1_id = (Integer) getJsonValue(jsonObj, "p1_id", -1);
		this.unread = (Integer) getJsonValue(jsonObj, "unread", -1);
		this.p0_id = (Integer) getJsonValue(jsonObj, "p0_id", -1);
		this.status = (Integer) getJsonValue(jsonObj, "status", -1);
		this.newmessage = getJsonValue(jsonObj, "newmessage");
		this.updated_at = getJsonValue(jsonObj, "updated_at");
		// An empty JSONObject is the default, and keys pass through as strings, so no number
		// parsing can fail in this loop.
		JSONObject json_p_usersinfo = (JSONObject) getJsonValue(jsonObj, "p_usersinfo", new JSONObject());
		Iterator<?> it_p_usersinfo = json_p_usersinfo.keys();
		while (it_p_usersinfo.hasNext()) {
			String key = it_p_usersinfo.next().toString();
			JSONObject json_info = null;
			try {
				// A value that does not parse as a JSONObject is logged and skipped; the other
				// users are still added.
				json_info = new JSONObject(json_p_usersinfo.getString(key));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (json_info != null) {
				messageListUserInfoBeans.put(key, new MessageListUserInfoBean(json_info, relevance, key));
			}
		}

		// Each element is read with getInt; on a JSONException the loop stops, keeping the users
		// added so far, and the constructor carries on.
		JSONArray json_users = getJsonArray(jsonObj, "users");
		try {
			for (int i = 0; i < json_users.length(); i++) {
				messageListUsersBeans.add(new MessageListUsersBean(json_users.getInt(i), relevance));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Assigning relevance last is harmless, since the child beans above took the parameter
		// directly rather than this field.
		this.relevance = relevance;

	}

	public String getUpdated_at() {
		return updated_at;
	}

	public void setUpdated_at(String updated_at) {
		this.updated_at = updated_at;
	}

	public HashMap<String, MessageListUserInfoBean> getMessageListUserInfoBeans() {
		return messageListUserInfoBeans;
	}

	public void setMessageListUserInfoBeans(HashMap<String, MessageListUserInfoBean> messageListUserInfoBeans) {
		this.messageListUserInfoBeans = messageListUserInfoBeans;
	}

	public ArrayList<MessageListUsersBean> getMessageListUsersBeans() {
		return messageListUsersBeans;
	}

	public void setMessageListUsersBeans(ArrayList<MessageListUsersBean> messageListUsersBeans) {
		this.messageListUsersBeans = messageListUsersBeans;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getRelevance() {
		return relevance;
	}

	public void setRelevance(int relevance) {
		this.relevance = relevance;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getP2_id() {
		return p2_id;
	}

	public void setP2_id(int p2_id) {
		this.p2_id = p2_id;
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

	public int getThread_type() {
		return thread_type;
	}

	public void setThread_type(int thread_type) {
		this.thread_type = thread_type;
	}

	public int getP1_id() {
		return p1_id;
	}

	public void setP1_id(int p1_id) {
		this.p1_id = p1_id;
	}

	public int getUnread() {
		return unread;
	}

	public void setUnread(int unread) {
		this.unread = unread;
	}

	public int getP0_id() {
		return p0_id;
	}

	public void setP0_id(int p0_id) {
		this.p0_id = p0_id;
	}

	public String getNewmessage() {
		return newmessage;
	}

	public void setNewmessage(String newmessage) {
		this.newmessage = newmessage;
	}

}
