/*
 * Class id and name read once from a JSON object; UserBean builds one for each entry of its
 * classes array.
 */
package com.evdavex.bean;

import com.evdavex.util.JsonModel;

import java.io.Serializable;

import org.json.JSONObject;

/*** 用户所带班级Bean */
public class UserClassBean extends JsonModel implements Serializable {

	private int class_id;
	private String classname;

	public UserClassBean(JSONObject jsonObj) {
		super();
		this.class_id = (Integer) getJsonValue(jsonObj, "class_id", -1);
		this.classname = getJsonValue(jsonObj, "classname");
	}

	public int getClass_id() {
		return class_id;
	}

	public String getClassname() {
		return classname;
	}

}
