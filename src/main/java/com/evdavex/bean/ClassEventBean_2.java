/*
 * Models one class feed post as parsed from a JSONObject: its own fields, lists of image paths,
 * comments and liking users, and a flattened copy of the poster's profile in the u_-prefixed
 * fields. The constructor reads scalars first, then builds child beans from each array, tagging
 * every one with this post's dyn_id, and finally copies the optional userinfo object. The check
 * flags, praise bean and id are not read from JSON and change only through their setters. The
 * getters hand out the bean's own lists, so callers share them.
 */
package com.evdavex.bean;

import com.evdavex.util.JsonModel;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClassEventBean_2 extends JsonModel implements Serializable{
	private int status;                  //动态当前的状态
	private String content;               //动态的内容
	private int liked;                        //当前点赞总数
	private int user_id; 															//发布该条动态的用户id
	/**
	 * UI state flag, false until setCheck changes it; the JSON constructor leaves it alone.
	 */
	private boolean isCheck = false ;
	/**
	 * Second UI flag for the comment state, handled the same way as isCheck.
	 */
	private boolean isCheck_comment = false ;
	/**
	 * Null until setPraiseBean is called; nothing in the constructor creates it.
	 */
	private ClassEventPraiseBean praiseBean ;
	private int dyn_id ;                   //动态id
	private int class_id ;                //动态发布到的班级id
	private String classname ;    //动态发布到的班级名称
	private String created_at ;  		//该条动态发布的时间
	
	//点赞用户列表
	private ArrayList<ClassEventLikedUserBean> liked_user = new ArrayList<ClassEventLikedUserBean>();
	
	//图片列表
	private ArrayList<ClassEventImgPathBean> images = new ArrayList<ClassEventImgPathBean>();
	//评论列表
	private ArrayList<ClassEventCommentBean> comments = new ArrayList<ClassEventCommentBean>();
	
	/**
	 * Separate from dyn_id and user_id; stays 0 unless setId assigns it.
	 */
	private int id ;
	
	//发布者信息
	private int u_sex ;       												//性别
	private int u_usertype ;                 //用户类型
	private String u_username ;             //用户名
	private String u_description ;          //描述
	private String u_phone ;                //手机
	private String u_token ;                //登陆token标识
	private String u_birthday ;   		  //生日
	private String u_profile_img ;         //用户头像URL
	private String u_active_at ;           //上次活跃时间
	private String u_login ;    		  //登录帐号
	private String u_identityid ;              //身份证
	private String u_email ;    		   //邮箱
	private String u_kid ;
	private int u_status ;                  //发布者当前的状态
	private int u_user_id ;                 //发布该条动态的用户id
	private String u_created_at ;         //发布者信息中的创建时间
	
	public ClassEventBean_2() {
	}
	
	/**
	 * Reads the post from jsonObj, passing -1 as the fallback for each integer key; text keys use
	 * the helper's own default.
	 */
	public ClassEventBean_2(JSONObject jsonObj){
		// The cast needs getJsonValue to return an Integer for these keys, and the autoboxed -1
		// fallback satisfies that.
		this.status = (Integer) getJsonValue(jsonObj, "status", -1); 
		this.liked = (Integer) getJsonValue(jsonObj, "liked", -1); 
		this.user_id = (Integer) getJsonValue(jsonObj, "user_id", -1); 
		// dyn_id must be read before the arrays below, since each image, comment and liking user
		// is built with it.
		this.dyn_id = (Integer) getJsonValue(jsonObj, "dyn_id", -1); 
		this.class_id = (Integer) getJsonValue(jsonObj, "class_id", -1); 
		this.classname = getJsonValue(jsonObj, "classname"); 
		this.content = getJsonValue(jsonObj, "content"); 
		this.created_at = getJsonValue(jsonObj, "created_at"); 
		// All three arrays share one try, so a JSONException in an earlier array skips the ones
		// after it; beans already added stay in their lists.
		try {
			// Images arrive as plain path strings, liking users as bare integer ids, and comments
			// as full objects handed to ClassEventCommentBean.
			JSONArray jsonArray_images = getJsonArray(jsonObj, "images");
			for(int i = 0; i < jsonArray_images.length(); i++){
				images.add(new ClassEventImgPathBean(jsonArray_images.getString(i), dyn_id));
			}
			JSONArray jsonArray_comments = getJsonArray(jsonObj, "comments");
			for(int i = 0; i < jsonArray_comments.length(); i++){
				comments.add(new ClassEventCommentBean(jsonArray_comments.getJSONObject(i), dyn_id));
			}
			JSONArray jsonArray_liked_user = getJsonArray(jsonObj, "liked_user");
			for(int i = 0; i < jsonArray_liked_user.length(); i++){
				liked_user.add(new ClassEventLikedUserBean(jsonArray_liked_user.getInt(i), dyn_id));
			}
		} catch ( JSONException e) {
			e.printStackTrace();
		}
		// userinfo is optional: when it comes back null, every u_ field keeps its Java default of
		// 0 or null rather than -1.
		JSONObject json_userinfo = (JSONObject) getJsonValue(jsonObj, "userinfo", null); 
		if(json_userinfo != null){
			this.u_sex = (Integer) getJsonValue(json_userinfo, "sex", -1); 
			this.u_usertype = (Integer) getJsonValue(json_userinfo, "usertype", -1); 
			// The poster's status and user id are kept apart from the post's own status and
			// user_id fields.
			this.u_status = (Integer) getJsonValue(json_userinfo, "status", -1); 
			this.u_user_id = (Integer) getJsonValue(json_userinfo, "user_id", -1); 
			this.u_username = getJsonValue(json_userinfo, "username"); 
			this.u_description = getJsonValue(json_userinfo, "description"); 
			this.u_phone = getJsonValue(json_userinfo, "phone"); 
			this.u_token = getJsonValue(json_userinfo, "token"); 
			this.u_birthday = getJsonValue(json_userinfo, "birthday"); 
			this.u_profile_img = getJsonValue(json_userinfo, "profile_img"); 
			this.u_active_at = getJsonValue(json_userinfo, "active_at"); 
			this.u_login = getJsonValue(json_userinfo, "login"); 
			this.u_identityid = getJsonValue(json_userinfo, "identityid"); 
			this.u_email = getJsonValue(json_userinfo, "email"); 
			this.u_kid = getJsonValue(json_userinfo, "kid"); 
			this.u_created_at = getJsonValue(json_userinfo, "created_at"); 
		}
	}
	
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public ClassEventPraiseBean getPraiseBean() {
		return praiseBean;
	}

	public void setPraiseBean(ClassEventPraiseBean praiseBean) {
		this.praiseBean = praiseBean;
	}

	public boolean isCheck() {
		return isCheck;
	}

	/**
	 * Set by callers for UI use; nothing else in this bean reads it.
	 */
	public void setCheck(boolean isCheck) {
		this.isCheck = isCheck;
	}

	public boolean isCheck_comment() {
		return isCheck_comment;
	}

	public void setCheck_comment(boolean isCheck_comment) {
		this.isCheck_comment = isCheck_comment;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getLiked() {
		return liked;
	}

	/**
	 * Only stores the new total; liked_user is not changed to match.
	 */
	public void setLiked(int liked) {
		this.liked = liked;
	}

	public int getUser_id() {
		return user_id;
	}

	public void setUser_id(int user_id) {
		this.user_id = user_id;
	}

	public int getDyn_id() {
		return dyn_id;
	}

	public void setDyn_id(int dyn_id) {
		this.dyn_id = dyn_id;
	}

	public int getClass_id() {
		return class_id;
	}

	public void setClass_id(int class_id) {
		this.class_id = class_id;
	}

	public String getClassname() {
		return classname;
	}

	public void setClassname(String classname) {
		this.classname = classname;
	}

	public String getCreated_at() {
		return created_at;
	}

	public void setCreated_at(String created_at) {
		this.created_at = created_at;
	}

	/**
	 * Returns the live list, so adding or removing images through it changes this bean.
	 */
	public ArrayList<ClassEventImgPathBean> getImages() {
		return images;
	}

	/**
	 * Replaces the list reference itself; passing null makes getImages return null.
	 */
	public void setImages(ArrayList<ClassEventImgPathBean> images) {
		this.images = images;
	}

	/**
	 * Live list like getImages, so comments added by callers show up in the bean.
	 */
	public ArrayList<ClassEventCommentBean> getComments() {
		return comments;
	}

	public void setComments(ArrayList<ClassEventCommentBean> comments) {
		this.comments = comments;
	}

	public int getU_sex() {
		return u_sex;
	}

	public void setU_sex(int u_sex) {
		this.u_sex = u_sex;
	}

	public int getU_usertype() {
		return u_usertype;
	}

	public void setU_usertype(int u_usertype) {
		this.u_usertype = u_usertype;
	}

	public String getU_username() {
		return u_username;
	}

	public void setU_username(String u_username) {
		this.u_username = u_username;
	}

	public String getU_description() {
		return u_description;
	}

	public void setU_description(String u_description) {
		this.u_description = u_description;
	}

	public String getU_phone() {
		return u_phone;
	}

	public void setU_phone(String u_phone) {
		this.u_phone = u_phone;
	}

	public String getU_token() {
		return u_token;
	}

	public void setU_token(String u_token) {
		this.u_token = u_token;
	}

	public String getU_birthday() {
		return u_birthday;
	}

	public void setU_birthday(String u_birthday) {
		this.u_birthday = u_birthday;
	}

	public String getU_profile_img() {
		return u_profile_img;
	}

	public void setU_profile_img(String u_profile_img) {
		this.u_profile_img = u_profile_img;
	}

	public String getU_active_at() {
		return u_active_at;
	}

	public void setU_active_at(String u_active_at) {
		this.u_active_at = u_active_at;
	}

	public String getU_login() {
		return u_login;
	}

	public void setU_login(String u_login) {
		this.u_login = u_login;
	}

	public String getU_identityid() {
		return u_identityid;
	}

	public void setU_identityid(String u_identityid) {
		this.u_identityid = u_identityid;
	}

	public String getU_email() {
		return u_email;
	}

	public void setU_email(String u_email) {
		this.u_email = u_email;
	}

	public String getU_kid() {
		return u_kid;
	}

	public void setU_kid(String u_kid) {
		this.u_kid = u_kid;
	}

	public int getU_status() {
		return u_status;
	}

	public void setU_status(int u_status) {
		this.u_status = u_status;
	}

	public int getU_user_id() {
		return u_user_id;
	}

	public void setU_user_id(int u_user_id) {
		this.u_user_id = u_user_id;
	}

	public String getU_created_at() {
		return u_created_at;
	}

	public void setU_created_at(String u_created_at) {
		this.u_created_at = u_created_at;
	}

	/**
	 * Live list of liking users built from the integer ids of the liked_user array, each tagged
	 * with dyn_id.
	 */
	public ArrayList<ClassEventLikedUserBean> getLiked_user() {
		return liked_user;
	}

	public void setLiked_user(ArrayList<ClassEventLikedUserBean> liked_user) {
		this.liked_user = liked_user;
	}
	
}
