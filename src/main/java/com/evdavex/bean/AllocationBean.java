/*
 * Holds app configuration parsed from a JSON string: the top-level aboutus and awards texts plus,
 * from the nested sys object, an API URL, two Android version fields and a list of store URLs. The
 * parsing constructor fills these through the JsonModel helpers, while the empty constructor and
 * the setters let the values be supplied in other ways.
 */
package com.evdavex.bean;

import com.evdavex.util.JsonModel;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 配置文件bean
 */
public class AllocationBean extends JsonModel implements Serializable{
	private String awards;
	private String aboutus;
	private String url_api;
	private String required_min_version_android;
	private String new_version_android;
	/**
	 * Starts empty so the getter returns a list even when parsing fails or finds no URLs.
	 */
	private ArrayList<String> store_url_android = new ArrayList<String>();
	public AllocationBean() {

	}

	public AllocationBean(String json_str) {
		JSONObject json =null;
		// A malformed string is only logged; json stays null and every field keeps its default.
		try {
			json = new JSONObject(json_str);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		if (json != null) {
			this.aboutus = getJsonValue(json, "aboutus");
			this.awards = getJsonValue(json, "awards");
			// The URL, version and store fields are read from this sys object rather than from the
			// top level.
			JSONObject json_sys = (JSONObject) getJsonValue(json,"sys",null);
			this.url_api = getJsonValue(json_sys, "url_api");
			this.required_min_version_android=getJsonValue(json_sys, "required_min_version_android");
			this.new_version_android=getJsonValue(json_sys, "new_version_android");
			JSONArray json_array = getJsonArray(json_sys, "store_url_android");
			// An exception partway through the array stops the loop but keeps the URLs already
			// added.
			try {
				for(int i=0;i<json_array.length();i++){
					store_url_android.add(json_array.getString(i));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}

	public String getAboutus() {
		return aboutus;
	}

	public void setAboutus(String aboutus) {
		this.aboutus = aboutus;
	}

	public String getAwards() {
		return awards;
	}

	public void setAwards(String awards) {
		this.awards = awards;
	}
	public String getRequired_min_version_android() {
		return required_min_version_android;
	}
	public void setRequired_min_version_android(String required_min_version_android) {
		this.required_min_version_android = required_min_version_android;
	}
	public String getUrl_api() {
		return url_api;
	}
	public void setUrl_api(String url_api) {
		this.url_api = url_api;
	}
	public String getNew_version_android() {
		return new_version_android;
	}
	public void setNew_version_android(String new_version_android) {
		this.new_version_android = new_version_android;
	}
	public ArrayList<String> getStore_url_android() {
		return store_url_android;
	}
	public void setStore_url_android(ArrayList<String> store_url_android) {
		this.store_url_android = store_url_android;
	}
	
}
