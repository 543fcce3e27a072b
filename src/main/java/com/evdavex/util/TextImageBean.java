package com.evdavex.util;

public class TextImageBean {

	private String name;
	private int rId;

	public TextImageBean(String name, int rId) {
		this.name = name;
		this.rId = rId;
	}

	public String getName() {
		return name;
	}

	public int getrId() {
		return rId;
	}

}
