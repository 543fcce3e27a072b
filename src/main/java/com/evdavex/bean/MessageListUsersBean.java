/*
 * Holds a participant's user_id with a relevance value; both are set only by the constructor and
 * neither has a getter.
 */
package com.evdavex.bean;

import com.evdavex.util.JsonModel;

import java.io.Serializable;

/*** 消息列表中对话成员id Bean */
public class MessageListUsersBean extends JsonModel implements Serializable {

	private int user_id;
	private int relevance;

	public MessageListUsersBean(int user_id, int relevance) {
		super();
		this.user_id = user_id;
		this.relevance = relevance;
	}

}
