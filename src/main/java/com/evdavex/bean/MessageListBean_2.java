/*
 * Holds a user's message-list summary: unread counters plus a map of conversation summaries keyed
 * by integer id. The JSON constructor reads the counters with -1 as default, then walks every key
 * of the nested "messages" object, parses each value into a MessageListInfoBean and stores it
 * under that key converted to an int. The same number is handed to the child as its relevance, so
 * a map entry and its bean carry matching ids.
 */
package com.evdavex.bean;

import com.evdavex.util.JsonModel;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/*** 消息列表Bean */
public class MessageListBean_2 extends JsonModel implements Serializable {

    private int id;
    private int user_id;
    private int newfriend;
    private int unread; // 未读新消息
    private int newdyn; // 新动态
    private int liked; // 未读喜欢
    private int newvotes; // 新投票
    private String updated_at;

    /**
     * Keyed by the numeric form of each "messages" key; created in both constructors, so a new
     * bean never holds a null map.
     */
    private HashMap<Integer, MessageListInfoBean> messageListInfoBeans;

    public MessageListBean_2() {
        super();
        messageListInfoBeans = new HashMap<Integer, MessageListInfoBean>();
    }

    public MessageListBean_2(JSONObject jsonObj) {
        super();
        messageListInfoBeans = new HashMap<Integer, MessageListInfoBean>();
        this.user_id = (Integer) getJsonValue(jsonObj, "user_id", -1);
        this.newfriend = (Integer) getJsonValue(jsonObj, "newfriend", -1);
        this.unread = (Integer) getJsonValue(jsonObj, "unread", -1);
        this.newdyn = (Integer) getJsonValue(jsonObj, "newdyn", -1);
        this.newvotes = (Integer) getJsonValue(jsonObj, "newvotes", -1);
        this.liked = (Integer) getJsonValue(jsonObj, "liked", -1);
        this.updated_at = getJsonValue(jsonObj, "updated_at");
        // An empty JSONObject is passed as the default, so when that default is used the key loop
        // below simply runs zero times.
        JSONObject json_messages = (JSONObject) getJsonValue(jsonObj, "messages", new JSONObject());

        Iterator<?> it = json_messages.keys();
        while (it.hasNext()) {

            String key = it.next().toString();
            JSONObject json_info = null;

            try {
                // Each value is read as a string and parsed again into a JSONObject; a value that
                // fails to parse is logged and skipped, leaving the other entries in place.
                json_info = new JSONObject(json_messages.getString(key));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (json_info != null) {
                // The key must be a decimal integer: a key like "abc" throws
                // NumberFormatException, which is not caught here. Keys "12" and "012" both become
                // 12, so whichever is visited later overwrites the other.
                messageListInfoBeans.put(Integer.parseInt(key), new MessageListInfoBean(json_info, Integer.parseInt(key)));
            }
        }
    }

    public HashMap<Integer, MessageListInfoBean> getMessageListInfoBeans() {
        return messageListInfoBeans;
    }

    public void setMessageListInfoBeans(HashMap<Integer, MessageListInfoBean> messageListInfoBeans) {
        this.messageListInfoBeans = messageListInfoBeans;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public int getNewfriend() {
        return newfriend;
    }

    public void setNewfriend(int newfriend) {
        this.newfriend = newfriend;
    }

    public int getUnread() {
        return unread;
    }

    public void setUnread(int unread) {
        this.unread = unread;
    }

    public int getLiked() {
        return liked;
    }

    public void setLiked(int liked) {
        this.liked = liked;
    }

    public int getNewdyn() {
        return newdyn;
    }

    public void setNewdyn(int newdyn) {
        this.newdyn = newdyn;
    }

    public String getUpdated_at() {
        return updated_at;
    }

    public void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;
    }

    public int getNewvotes() {
        return newvotes;
    }

    public void setNewvotes(int newvotes) {
        this.newvotes = newvotes;
    }

}
