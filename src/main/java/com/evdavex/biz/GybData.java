/*
 * Keeps one process-wide, in-memory store for the current token, the user, and lists of the same
 * types that DataParse's methods return, all reached through getInstance(). Each field is a plain
 * reference with a getter and a setter. Nothing is loaded or saved here, so every field is null
 * until some caller sets it and is lost when the process ends.
 */
package com.evdavex.biz;

import com.evdavex.bean.AddressBean;
import com.evdavex.bean.AddressDetailsBean;
import com.evdavex.bean.ChatBean;
import com.evdavex.bean.ClassEventBean_2;
import com.evdavex.bean.ClassEventUnreadBean;
import com.evdavex.bean.MessageListBean_2;
import com.evdavex.bean.MessagePublicDetailInfoBean;
import com.evdavex.bean.MessagePublicListInfoBean;
import com.evdavex.bean.RankBean;
import com.evdavex.bean.UserBean;
import com.evdavex.bean.VoteBean_2;
import com.evdavex.bean.VoteBeanv2;

import java.util.ArrayList;

public class GybData {

	/**
	 * Held only in memory. Nothing in this class writes it to the preference keys named in
	 * GybAllocation.
	 */
	private String token;
	private UserBean userBean;
	private ArrayList<AddressBean> addressListBeans;
	private ArrayList<AddressDetailsBean> addressDetailsBeans;
	private ArrayList<ClassEventBean_2> classEventBeans;
	private MessageListBean_2 messageListBean;
	private ArrayList<MessagePublicListInfoBean> messagePublicListBeans;
	private ArrayList<MessagePublicDetailInfoBean> messagePublicDetailBeans;
	private ArrayList<ChatBean> chatBeans;
	private ArrayList<RankBean> rankBeans;
	private ArrayList<ClassEventUnreadBean> classEventUnreadBeans;
	/**
	 * Holds a single event, the same type parseClassEventDetail returns. It is set independently
	 * of the classEventBeans list, so updating one does not update the other.
	 */
	private ClassEventBean_2 classEventBean;
	private ArrayList<VoteBean_2> voteBeans;
	/**
	 * Kept apart from voteBeans because the two vote bean types differ. Setting one field leaves
	 * the other unchanged.
	 */
	private ArrayList<VoteBeanv2> votev2Beans;
	/**
	 * The single shared instance. getInstance creates it lazily and never replaces it afterwards.
	 */
	private static GybData gybData;
	
	/**
	 * Private so that instances come only from getInstance.
	 */
	private GybData() {
		
	}
	
	/**
	 * Creates the instance on the first call and returns that same object on every later call, so
	 * data set by one caller is visible to all others.
	 */
	public static GybData getInstance() {
		if (gybData==null) 
			gybData = new GybData();
		
		return gybData;
	}

	public String getToken() {
		return token;
	}
	
	public void setToken(String token) {
		this.token = token;
	}
	
	public UserBean getUserBean() {
		return userBean;
	}
		
	public void setUserBean(UserBean userBean) {
		this.userBean = userBean;
	}
			
	public ArrayList<AddressBean> getAddressListBeans() {
		return addressListBeans;
	}

	/**
	 * Stores the caller's list itself, not a copy. Later changes to that list, or to the list
	 * returned by the getter, show up for every reader.
	 */
	public void setAddressListBeans(ArrayList<AddressBean> addressListBeans) {
		this.addressListBeans = addressListBeans;
	}

	public ArrayList<AddressDetailsBean> getAddressDetailsBeans() {
		return addressDetailsBeans;
	}

	public void setAddressDetailsBeans(
			ArrayList<AddressDetailsBean> addressDetailsBeans) {
		this.addressDetailsBeans = addressDetailsBeans;
	}

	public ArrayList<ClassEventBean_2> getClassEventBeans() {
		return classEventBeans;
	}

	public void setClassEventBeans(ArrayList<ClassEventBean_2> classEventBeans) {
		this.classEventBeans = classEventBeans;
	}
	
	public MessageListBean_2 getMessageListBean() {
		return messageListBean;
	}

	public void setMessageListBean(MessageListBean_2 messageListBean) {
		this.messageListBean = messageListBean;
	}

	public ArrayList<MessagePublicListInfoBean> getMessagePublicListBeans() {
		return messagePublicListBeans;
	}

	public void setMessagePublicListBeans(
			ArrayList<MessagePublicListInfoBean> messagePublicListBeans) {
		this.messagePublicListBeans = messagePublicListBeans;
	}

	public ArrayList<MessagePublicDetailInfoBean> getMessagePublicDetailBeans() {
		return messagePublicDetailBeans;
	}

	public void setMessagePublicDetailBeans(
			ArrayList<MessagePublicDetailInfoBean> messagePublicDetailBeans) {
		this.messagePublicDetailBeans = messagePublicDetailBeans;
	}
	
	public ArrayList<ChatBean> getChatBeans() {
		return chatBeans;
	}

	public void setChatBeans(ArrayList<ChatBean> chatBeans) {
		this.chatBeans = chatBeans;
	}

	public ArrayList<RankBean> getRankBeans() {
		return rankBeans;
	}

	public void setRankBeans(ArrayList<RankBean> rankBeans) {
		this.rankBeans = rankBeans;
	}

	public ArrayList<ClassEventUnreadBean> getClassEventUnreadBeans() {
		return classEventUnreadBeans;
	}

	public void setClassEventUnreadBeans(
			ArrayList<ClassEventUnreadBean> classEventUnreadBeans) {
		this.classEventUnreadBeans = classEventUnreadBeans;
	}
	
	public ClassEventBean_2 getClassEventBean() {
		return classEventBean;
	}

	public void setClassEventBean(ClassEventBean_2 classEventBean) {
		this.classEventBean = classEventBean;
	}

	public ArrayList<VoteBean_2> getVoteBeans() {
		return voteBeans;
	}

	public void setVoteBeans(ArrayList<VoteBean_2> voteBeans) {
		this.voteBeans = voteBeans;
	}

	public ArrayList<VoteBeanv2> getVotev2Beans() {
		return votev2Beans;
	}

	public void setVotev2Beans(ArrayList<VoteBeanv2> votev2Beans) {
		this.votev2Beans = votev2Beans;
	}

}
