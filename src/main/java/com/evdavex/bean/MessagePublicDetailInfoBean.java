/*
 * Article from a public account, built from JSON or through setters. AlertAdapter reads its title,
 * time, detail and images; it splits images and shows only the first entry.
 */
package com.evdavex.bean;

import com.evdavex.util.JsonModel;

import java.io.Serializable;

import org.json.JSONObject;

/*** 公众号图文详情Bean */
public class MessagePublicDetailInfoBean extends JsonModel implements Serializable {

	private int id;
	private int public_id;
	private String tittle;
	private String detail;
	private String images; // 图片URL,以"<<rn>>"分隔
	private String created_at;

	public MessagePublicDetailInfoBean() {
		super();
	}

	/**
	 * id is not read from JSON and keeps 0 until setId.
	 */
	public MessagePublicDetailInfoBean(JSONObject jsonObj) {
		super();
		this.public_id = (Integer) getJsonValue(jsonObj, "public_id", -1);
		// The value under the JSON key title is stored in tittle and read back through getTittle.
		this.tittle = getJsonValue(jsonObj, "title");
		this.detail = getJsonValue(jsonObj, "detail");
		this.images = getJsonValue(jsonObj, "images");
		this.created_at = getJsonValue(jsonObj, "created_at");
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getPublic_id() {
		return public_id;
	}

	public void setPublic_id(int public_id) {
		this.public_id = public_id;
	}

	public String getTittle() {
		return tittle;
	}

	public void setTittle(String tittle) {
		this.tittle = tittle;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public String getImages() {
		return images;
	}

	public void setImages(String images) {
		this.images = images;
	}

	public String getCreated_at() {
		return created_at;
	}

	public void setCreated_at(String created_at) {
		this.created_at = created_at;
	}

}
