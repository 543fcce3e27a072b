/*
 * Parsed address-book class: its id, its name and the list of member beans built from the JSON
 * users array. Equality and hash use only class_id, so two beans for the same class match in sets
 * and maps regardless of their members.
 */
package com.evdavex.bean;

import com.evdavex.util.JsonModel;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*** 通讯录班级Bean */
public class AddressBean extends JsonModel implements Serializable {

	private int class_id;
	private String classname;
	private ArrayList<AddressUserBean> userInfos = new ArrayList<AddressUserBean>();

	public AddressBean(JSONObject jsonObj) {
		super();
		this.class_id = (Integer) getJsonValue(jsonObj, "class_id", -1);
		this.classname = getJsonValue(jsonObj, "classname");
		// A JSONException stops the loop; users parsed before the failure stay in the list.
		try {
			JSONArray json_users = getJsonArray(jsonObj, "users");
			for (int i = 0; i < json_users.length(); i++) {
				userInfos.add(new AddressUserBean(json_users.getJSONObject(i)));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof AddressBean && ((AddressBean) o).class_id == class_id;
	}

	@Override
	public int hashCode() {
		return class_id;
	}

	public int getClass_id() {
		return class_id;
	}

	public String getClassname() {
		return classname;
	}

	public ArrayList<AddressUserBean> getUserInfos() {
		return userInfos;
	}

}
