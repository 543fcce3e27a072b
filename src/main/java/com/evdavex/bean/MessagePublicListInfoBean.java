/*
 * Read-only public-account entry: the id, name, image and description are taken from the JSON once
 * in the constructor and exposed only through getters.
 */
package com.evdavex.bean;

import com.evdavex.util.JsonModel;

import java.io.Serializable;

import org.json.JSONObject;

/*** 公众号Bean */
public class MessagePublicListInfoBean extends JsonModel implements Serializable {

	private int public_id;
	private String public_name;
	private String public_image;
	private String description;

	public MessagePublicListInfoBean(JSONObject jsonObj) {
		super();
		// The Integer cast unboxes into int, so a null result would throw NullPointerException.
		this.public_id = (Integer) getJsonValue(jsonObj, "public_id", -1);
		this.public_name = getJsonValue(jsonObj, "public_name");
		this.public_image = getJsonValue(jsonObj, "public_image");
		this.description = getJsonValue(jsonObj, "description");
	}

	public int getPublic_id() {
		return public_id;
	}

	public String getPublic_name() {
		return public_name;
	}

	public String getPublic_image() {
		return public_image;
	}

	public String getDescription() {
		return description;
	}

}
