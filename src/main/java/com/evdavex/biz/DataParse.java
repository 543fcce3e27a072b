/*
 * Turns JSON response strings into bean objects, with one static method for each kind of payload.
 * Each method builds a JSONObject from the string, reads one named key (an object or an array),
 * and passes each JSON object to the matching bean constructor. Some constructors also get an id,
 * taken either from the payload or from the caller. No method lets a JSONException escape. A
 * failure prints a stack trace and the method returns null, an empty or partly filled list, a
 * default bean, or 0, so callers must check the result rather than catch errors.
 */
package com.evdavex.biz;

import com.evdavex.bean.AddressBean;
import com.evdavex.bean.AddressDetailsBean;
import com.evdavex.bean.ChatBean;
import com.evdavex.bean.ClassEventBean_2;
import com.evdavex.bean.ClassEventCommentBean;
import com.evdavex.bean.ClassEventUnreadBean;
import com.evdavex.bean.MessageListBean_2;
import com.evdavex.bean.MessagePublicDetailInfoBean;
import com.evdavex.bean.MessagePublicListInfoBean;
import com.evdavex.bean.RankBean;
import com.evdavex.bean.UserBean;
import com.evdavex.bean.VoteBean_2;
import com.evdavex.bean.VoteBeanv2;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataParse {

	// 短信登陆
	public static UserBean parseLogIn(String json) {
		// Stays null if the string is not valid JSON or has no "userinfo" object, so on failure
		// the caller gets null instead of an exception.
		UserBean entity = null;
		try {
			JSONObject jsonObject = new JSONObject(json);
			JSONObject jsonObj = jsonObject.getJSONObject("userinfo");
			entity = new UserBean(jsonObj);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return entity;
	}

	//动态信息（首页）
	public static MessageListBean_2 parseMessageList(String json) {
		// Same pattern as parseLogIn: the result is null unless a "feeds" object is present.
		MessageListBean_2 entity = null;
		try {
			JSONObject jsonObject = new JSONObject(json);
			JSONObject json_feeds = jsonObject.getJSONObject("feeds");
			entity = new MessageListBean_2(json_feeds);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return entity;
	}

	// 图文列表
	public static ArrayList<MessagePublicListInfoBean> parseMessagePublicList(
			String json) {
		// Created before parsing so this method never returns null. If an array element is not an
		// object, the loop stops there and keeps the beans added before it: a 3-element array
		// whose second entry is a number yields a list of one.
		ArrayList<MessagePublicListInfoBean> entities = new ArrayList<MessagePublicListInfoBean>();
		try {
			JSONObject jsonObject = new JSONObject(json);
			JSONArray json_publics = jsonObject.getJSONArray("publics");
			for (int i = 0; i < json_publics.length(); i++) {
				entities.add(new MessagePublicListInfoBean(json_publics
						.getJSONObject(i)));
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return entities;
	}
	
	// 图文详情  
	public static ArrayList<MessagePublicDetailInfoBean> parseMessagePublicDetails(
			String json) {
		ArrayList<MessagePublicDetailInfoBean> entities = new ArrayList<MessagePublicDetailInfoBean>();
		try {
			JSONObject jsonObject = new JSONObject(json);
			JSONArray json_publicdetail = jsonObject
					.getJSONArray("publicdetail");
			for (int i = 0; i < json_publicdetail.length(); i++) {
				entities.add(new MessagePublicDetailInfoBean(json_publicdetail
						.getJSONObject(i)));
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return entities;
	}

	//聊天信息列表
	public static ArrayList<ChatBean> parseChatList(String json) {
		ArrayList<ChatBean> entities = new ArrayList<ChatBean>();
		try {
			JSONObject jsonObject = new JSONObject(json);
			// A missing "messages" key throws before the loop, so the caller gets an empty list,
			// which looks the same as a conversation with no messages.
			JSONArray json_msgs = jsonObject.getJSONArray("messages");
			for (int i = 0; i < json_msgs.length(); i++) {
				entities.add(new ChatBean(json_msgs.getJSONObject(i)));
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return entities;
	}

	//班级动态列表
	public static ArrayList<ClassEventBean_2> parseClassEvent(String json) {
		ArrayList<ClassEventBean_2> classEventBeans = new ArrayList<ClassEventBean_2>();
		try {
			JSONObject jsonObject = new JSONObject(json);
			JSONArray jsonArray = jsonObject.getJSONArray("lists");
			for (int i = 0; i < jsonArray.length(); i++) {
				classEventBeans.add(new ClassEventBean_2(jsonArray
						.getJSONObject(i)));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return classEventBeans;
	}
	
	//班级动态详情
	public static ClassEventBean_2 parseClassEventDetail(String json) {
		// Unlike the other single-object parsers, the fallback here is a bean from the no-argument
		// constructor, not null. A failed parse still returns an object, holding whatever defaults
		// that constructor sets.
		ClassEventBean_2 classEventBean = new ClassEventBean_2();
		try {
			JSONObject jsonObject = new JSONObject(json);
			JSONObject json_detail = jsonObject.getJSONObject("dyndetail");
			classEventBean = new ClassEventBean_2(json_detail);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return classEventBean;
	}
	
	//班级动态评论
	public static ArrayList<ClassEventCommentBean> parseClassEventPingLun(
			String json) {
		ArrayList<ClassEventCommentBean> entities = new ArrayList<ClassEventCommentBean>();
		try {
			JSONObject jsonObject = new JSONObject(json);
			// "dyn_id" is read from the top level before the array and passed into every comment
			// bean. If it is missing or not an int, the exception skips the whole loop and the
			// result is empty.
			int dyn_id = jsonObject.getInt("dyn_id");
			JSONArray jsonArray = jsonObject.getJSONArray("comments");
			for (int i = 0; i < jsonArray.length(); i++) {
				ClassEventCommentBean entity = new ClassEventCommentBean(
						jsonArray.getJSONObject(i), dyn_id);
				entities.add(entity);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return entities;
	}
	
	// 班级动态未读列表
	public static ArrayList<ClassEventUnreadBean> parseClassEventUnread(
			String json) {
		ArrayList<ClassEventUnreadBean> classUnreadBeans = new ArrayList<ClassEventUnreadBean>();
		try {
			JSONObject jsonObject = new JSONObject(json);
			// The array sits one level down, under "feeddyns" and then "newcomments". A missing
			// key at either level gives an empty list.
			JSONObject json_feeddyns = jsonObject.getJSONObject("feeddyns");
			JSONArray jsonArray = json_feeddyns.getJSONArray("newcomments");
			for (int i = 0; i < jsonArray.length(); i++) {
				ClassEventUnreadBean classEventUnreadBean = new ClassEventUnreadBean(
						jsonArray.getJSONObject(i));
				classUnreadBeans.add(classEventUnreadBean);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return classUnreadBeans;
	}
	
	//家校通讯录
	public static ArrayList<AddressBean> parseRelation(String json) {
		ArrayList<AddressBean> addressListBeans = new ArrayList<AddressBean>();
		try {
			JSONObject jsonObject = new JSONObject(json);
			JSONArray jsonArray = jsonObject.getJSONArray("classinfo");
			for (int i = 0; i < jsonArray.length(); i++) {
				AddressBean addressListBean = new AddressBean(
						jsonArray.getJSONObject(i));
				addressListBeans.add(addressListBean);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return addressListBeans;
	}
	
	//关系详情
	public static ArrayList<AddressDetailsBean> parseRelationDetails(
			String json, int user_id) {
		ArrayList<AddressDetailsBean> entities = new ArrayList<AddressDetailsBean>();
		try {
			JSONObject jsonObject = new JSONObject(json);
			JSONArray jsonArray = jsonObject.getJSONArray("users");
			for (int i = 0; i < jsonArray.length(); i++) {
				AddressDetailsBean entity = new AddressDetailsBean(
						jsonArray.getJSONObject(i), user_id);
				entities.add(entity);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return entities;
	}
	
	//我的排名
	public static int parseMyRank(String json){
		// 0 is returned for a missing "myrank" object, for a missing or null "liked" value, and
		// for unparsable input, so callers cannot tell these apart from a real count of 0.
		int entity = 0;
		try {
			JSONObject jsonObject = new JSONObject(json);
			// isNull is true both for an absent key and for an explicit JSON null, so
			// getJSONObject below runs only when a value is present. For example, {"myrank":null}
			// returns 0 without any exception.
			if(!jsonObject.isNull("myrank")){
				JSONObject json_myrank = jsonObject.getJSONObject("myrank");
				if (!json_myrank.isNull("liked")) {
					entity = json_myrank.getInt("liked");
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return entity;
	}
	
	//排行榜列表
	public static ArrayList<RankBean> parseRank(
			String json) {
		ArrayList<RankBean> rankBeans = new ArrayList<RankBean>();
		try {
			JSONObject jsonObject = new JSONObject(json);
			JSONArray json_rank = jsonObject.getJSONArray("rank");
			for (int i = 0; i < json_rank.length(); i++) {
				RankBean rankBean = new RankBean(
						json_rank.getJSONObject(i));
				rankBeans.add(rankBean);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return rankBeans;
	}
	
	// 投票列表
	public static ArrayList<VoteBean_2> parseVote(String json) {
		ArrayList<VoteBean_2> voteBeans = new ArrayList<VoteBean_2>();
		try {
			JSONObject jsonObject = new JSONObject(json);
			// Each element becomes one VoteBean_2, in array order. The list is empty when "votes"
			// is absent.
			JSONArray json_votes = jsonObject.getJSONArray("votes");
			for (int i = 0; i < json_votes.length(); i++) {
				VoteBean_2 voteBean = new VoteBean_2(json_votes.getJSONObject(i));
				voteBeans.add(voteBean);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return voteBeans;
	}
	
	// 投票列表(v2)
	public static ArrayList<VoteBeanv2> parseVotev2(String json) {
		ArrayList<VoteBeanv2> voteBeans = new ArrayList<VoteBeanv2>();
		try {
			JSONObject jsonObject = new JSONObject(json);
			// Reads the same "votes" key as parseVote and differs only in the bean type built. The
			// caller picks the method by the bean shape it needs.
			JSONArray json_votes = jsonObject.getJSONArray("votes");
			for (int i = 0; i < json_votes.length(); i++) {
				VoteBeanv2 voteBean = new VoteBeanv2(json_votes.getJSONObject(i));
				voteBeans.add(voteBean);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return voteBeans;
	}

}
