/*
 * Cache record pairing a key with a raw JSON string; the two-argument constructor sets both, id
 * stays 0 until setId, and every field also has a setter.
 */
package com.evdavex.bean;

import com.evdavex.util.JsonModel;

import java.io.Serializable;

/*** 接口返回JSON的本地缓存Bean */
public class DatabaseBean extends JsonModel implements Serializable {

	private int id;
	private String key; // 接口名
	private String jsonStr;

	public DatabaseBean() {
		super();
	}

	public DatabaseBean(String key, String jsonStr) {
		super();
		this.key = key;
		this.jsonStr = jsonStr;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getJsonStr() {
		return jsonStr;
	}

	public void setJsonStr(String jsonStr) {
		this.jsonStr = jsonStr;
	}

}
