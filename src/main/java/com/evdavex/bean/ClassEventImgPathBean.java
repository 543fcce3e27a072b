/*
 * Pairs one image path with the id of the activity it belongs to; the two-argument constructor
 * fills both, and id changes only through setId.
 */
package com.evdavex.bean;

import com.evdavex.util.JsonModel;

import java.io.Serializable;

/***
 * 发布活动的图片地址
 * 
 */
public class ClassEventImgPathBean extends JsonModel implements Serializable {

	private int id;
	private int dyn_id; // 动态ID
	private String path; // 路径

	public ClassEventImgPathBean() {
		super();
	}

	/**
	 * Argument order is path first, then activity id.
	 */
	public ClassEventImgPathBean(String path, int dyn_id) {
		super();
		this.path = path;
		this.dyn_id = dyn_id;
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

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

}
