/*
 * Turns the JSON text returned for each server method into app data and Android Handler messages.
 * setData is the single entry point: it parses the response, reports negative error codes to the
 * caller's handler, and then dispatches on the method string to one method per endpoint. Many of
 * those methods parse through DataParse and store the result in the shared GybData singleton
 * before posting a Message, so a screen that receives the message can read the fresh data back
 * from GybData. The same what codes are reused across endpoints, so their meaning depends on which
 * screen's handler receives them; the caller's Bundle is often echoed back as msg.obj.
 */
package com.evdavex.network;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.evdavex.bean.AddressBean;
import com.evdavex.bean.AddressDetailsBean;
import com.evdavex.bean.AllocationBean;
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
import com.evdavex.biz.DataParse;
import com.evdavex.biz.GybAllocation;
import com.evdavex.biz.GybData;
import com.evdavex.util.JsonModel;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends JsonModel for its getJsonValue helpers, which are used here to read message, dyn_id,
 * thread_id and message_id from responses.
 */
public class HttpData extends JsonModel {
    /**
     * Shared store that parsed beans are written into; screens read the results back from it after
     * receiving a message.
     */
    private GybData gybData;
    /**
     * Lazily created single instance handed out by getInstance.
     */
    private static HttpData httpData;

    /**
     * Private, so instances only come from getInstance.
     */
    private HttpData() {
        gybData = GybData.getInstance();
    }

    /**
     * Creates the instance on the first call and returns that same instance on every later call.
     */
    public static HttpData getInstance() {
        if (httpData == null) {
            httpData = new HttpData();
        }
        return httpData;
    }

    /**
     * 请求数据结束后返回json以及所有数据，此时需要根据请求的不同method，
     * 将json转换成相应的bean菜返回给activity进行处理
     *
     * @param method  网络请求用户传递的参数（即用户请求的方法）
     * @param jsonStr 请求数据后返回的json数据
     * @param handler 需要在activity做的后续操作
     */
    public void setData(String method, String jsonStr, Handler handler, Bundle bundle) {
        // Works in two phases: the try block rejects error responses and unparsable JSON by
        // returning early, and only responses that get past it reach the method dispatch below. A
        // JSONException is printed and ends the call without any message, so the caller's handler
        // hears nothing.
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            // user/logout skips the error checks, and no dispatch branch below matches it, so a
            // logout response that parses as JSON produces no message.
            if (!method.equals("user/logout")) {
                // isNull is true both for a missing error field and for a JSON null, and either
                // case takes the else branch below.
                if (!jsonObject.isNull("error")){
                    int error = jsonObject.getInt("error");
                    // Only negative codes are failures; zero or positive codes fall through to the
                    // dispatch.
                    if (error < 0) {
                        String msgStr = getJsonValue(jsonObject, "message");
                        // Fallback text when the server sends no message: a login-error text for
                        // -4, an expired-login text for -129, and a single space for any other
                        // code.
                        if (TextUtils.isEmpty(msgStr)) {
                            if (error == -4) {
                                msgStr="登陆异常,请重新登陆";
                            }else if(error==-129){
                                msgStr="登陆已过期,请重新登陆";
                            }else {
                                msgStr=" ";
                            }
                        }
                        if (handler != null) {
                            Message msg = new Message();
                            // Both login codes share what -129, so a handler can test one value
                            // for either, and every other negative code becomes -1. Example:
                            // {"error":-7} with no message gives what -1, obj " " and arg1 -7, the
                            // raw code.
                            if(error ==-4 || error==-129){
                                msg.what = -129;
                            }else {
                                msg.what = -1;
                            }
                            msg.obj = msgStr;
                            msg.arg1 = error;
                            handler.sendMessage(msg);
                        }
                        // Returns whether or not a handler was given, so no endpoint method runs
                        // for an error response.
                        return;
                    }
                }else {
                    // Without an error field, only config/main is accepted; any other method
                    // returns here and never reaches the dispatch.
                    if (method.equals("config/main")!=true){
                        return;
                    }
                    // 公益宝配置表
                    configMain(jsonStr, handler, bundle);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        // Dispatches on the exact method string, and each branch either calls a method below or
        // posts a fixed what code. config/main has no branch, so after configMain the call ends
        // here, and an unrecognised method does nothing.
        if (method.equals("user/login")) {            // 登陆
            logIn(jsonStr, handler, bundle);
        } else if (method.equals("user/updateprofileimg")) {            // 修改用户头像
            changeHead(jsonStr, handler, bundle);
        } else if (method.equals("user/relation")) {              // 关系
            relation(jsonStr, handler, bundle);
        } else if (method.equals("user/phone")) {              // 关系详情
            relationDetails(jsonStr, handler, bundle);
        } else if (method.equals("user/resetpwd")) {              // 重置密码
            // Reset-password reads nothing from the response and signals success as what 1.
            if (handler != null) {
                handler.sendEmptyMessage(1);
            }
        } else if (method.equals("user/resetphone")) {              // 重置手机号
            changePhone(jsonStr, handler, bundle);
        } else if (method.equals("chat/dyncreate")) {            // 发布班级动态
            releaseEvent(jsonStr, handler, bundle);
        } else if (method.equals("chat/dynimgupload")) {            // 上传班级动态图片
            // Image upload posts what 2 with no payload.
            if (handler != null) {
                Message msg = new Message();
                msg.what = 2;
                handler.sendMessage(msg);
            }
        } else if (method.equals("chat/dynlist")) {            // 班级动态
            classEvent(jsonStr, handler, bundle);
        } else if (method.equals("chat/dyndetail")) {            // 班级动态详情
            classEventDetail(jsonStr, handler, bundle);
        } else if (method.equals("chat/dynfeedclear")) {            // 忽略班级动态提示（清除红点）
            if (handler != null) {
                Message msg = new Message();
                msg.what = 5;
                handler.sendMessage(msg);
            }
        } else if (method.equals("chat/dynlike")) {            // 班级动态点赞
            // Like reads nothing from the response and echoes the caller's bundle unchanged as
            // msg.obj with what 2.
            if (handler != null) {
                Message msg = new Message();
                msg.what = 2;
                msg.obj = bundle;
                handler.sendMessage(msg);
            }
        } else if (method.equals("chat/dyncomment")) {            // 班级动态评论
            classEventPingLun(jsonStr, handler, bundle);
        } else if (method.equals("chat/dyndel")) {            // 删除班级动态

            // Delete reads nothing from the response; classEventDelete only echoes the bundle.
            classEventDelete(jsonStr, handler, bundle);
        } else if (method.equals("chat/list")) {            // 消息列表
            messageList(jsonStr, handler, bundle);
        } else if (method.equals("chat/publiclist")) {            // 公共消息列表
            messagePublicList(jsonStr, handler, bundle);
        } else if (method.equals("chat/msgdel")) {            // 删除消息列表
            messageListDelete(jsonStr, handler, bundle);
        } else if (method.equals("chat/publicdetail")) {            // 公共消息详情
            messagePublicDetail(jsonStr, handler, bundle);
        } else if (method.equals("chat/msglist")) {            // 聊天记录列表
            chatList(jsonStr, handler, bundle);
        } else if (method.equals("chat/send")) {            // 发送信息
            sendChat(jsonStr, handler, bundle);
        } else if (method.equals("chat/msgimgupload")) {            // 发送聊天图片
            sendMsgPicture(jsonStr, handler, bundle);
        } else if (method.equals("user/rank")) {            // 我的（排行榜）
            rankData(jsonStr, handler, bundle);
        } else if (method.equals("chat/votelist")) {            // 评选（平时表现）
            voteListData(jsonStr, handler, bundle);
        } else if (method.equals("chat/votelistv2")) {            // 评选 v2 版本
            voteListDatav2(jsonStr,handler,bundle);
        } else if (method.equals("chat/vote")) {            // 发送评选信息
            if (handler != null) {
                Message msg = new Message();
                msg.what = 2;
                msg.obj=bundle;
                handler.sendMessage(msg);
            }
        } else if (method.equals("user/tellus")) {            // 联系园长
            yuanzhangEmail(jsonStr, handler, bundle);
        }
    }

    /**
     * 公益宝配置表
     */
    public void configMain(String jsonStr, Handler handler, Bundle bundle) {
        // Replaces the static allocation held by GybAllocation with a bean built from the whole
        // response, then posts what 100.
        GybAllocation.allocation = new AllocationBean(jsonStr);
        if (handler != null) {
            handler.sendEmptyMessage(100);
        }
    }

    /**
     * 登陆
     */
    public void logIn(String jsonStr, Handler handler, Bundle bundle) {
        // Stores and posts only when DataParse yields a bean; a null result leaves the stored user
        // unchanged and sends no message at all.
        UserBean bean = DataParse.parseLogIn(jsonStr);
        if (bean != null) {
            gybData.setUserBean(bean);
            if (handler != null) {
                Message msg = new Message();
                msg.what = 1;
                msg.obj = jsonStr;
                handler.sendMessage(msg);
            }
        }
    }

    /**
     * 修改用户头像
     */
    public void changeHead(String jsonStr, Handler handler, Bundle bundle) {
        // Reuses the login parser and stores the resulting user, exactly as logIn does.
        UserBean bean = DataParse.parseLogIn(jsonStr);
        if (bean != null) {
            gybData.setUserBean(bean);
            if (handler != null) {
                // Needs a non-null bundle whenever a handler is given; the raw JSON is added to it
                // under jsonStr and the bundle is sent as obj.
                bundle.putString("jsonStr",jsonStr);
                Message msg = new Message();
                msg.what = 1;
                msg.obj = bundle;
                handler.sendMessage(msg);
            }
        }
    }

    /**
     * 修改用户手机号
     */
    public void changePhone(String jsonStr, Handler handler, Bundle bundle) {
        // Same path as logIn: stores the parsed user and sends the raw JSON as what 1, but only
        // when parsing yields a bean.
        UserBean bean = DataParse.parseLogIn(jsonStr);
        if (bean != null) {
            gybData.setUserBean(bean);
            if (handler != null) {
                Message msg = new Message();
                msg.what = 1;
                msg.obj = jsonStr;
                handler.sendMessage(msg);
            }
        }
    }

    /**
     * 关系
     */
    public void relation(String jsonStr, Handler handler, Bundle bundle) {
        // Unlike the login path, the parsed list is stored without a null check, so whatever
        // DataParse returns replaces the stored list.
        ArrayList<AddressBean> addressListBeans = DataParse.parseRelation(jsonStr);
        gybData.setAddressListBeans(addressListBeans);
        if (handler != null) {
            Message msg = new Message();
            msg.what = 1;
            msg.obj = jsonStr;
            handler.sendMessage(msg);
        }
    }

    /**
     * 关系详情
     */
    public void relationDetails(String jsonStr, Handler handler, Bundle bundle) {
        // The bundle must be non-null and supplies user_id to the parser; a missing key reads as 0
        // through Bundle.getInt.
        ArrayList<AddressDetailsBean> addressDetailsBeans = DataParse.parseRelationDetails(jsonStr,
                bundle.getInt("user_id"));
        gybData.setAddressDetailsBeans(addressDetailsBeans);
        if (handler != null) {
            handler.sendEmptyMessage(1);
        }
    }

    /**
     * 发表班级动态
     */
    public void releaseEvent(String jsonStr, Handler handler, Bundle bundle) {
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            // Posts only when the response contains a non-null dyn_id, delivered as arg1;
            // otherwise nothing is sent. A dyn_id that cannot be read as an int throws, and the
            // exception is caught and printed.
            if (!jsonObject.isNull("dyn_id")) {
                if (handler != null) {
                    Message msg = new Message();
                    msg.what = 1;
                    msg.arg1 = jsonObject.getInt("dyn_id");
                    handler.sendMessage(msg);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 班级动态
     */
    public void classEvent(String jsonStr, Handler handler, Bundle bundle) {
        // 当前需要显示的动态数据
        ArrayList<ClassEventBean_2> classEventBeans = DataParse.parseClassEvent(jsonStr);
        // 未读动态数据
        ArrayList<ClassEventUnreadBean> classEventUnreadBeans = DataParse.parseClassEventUnread(jsonStr);

        //Bundle["isService"] = false 时存储当前的动态数据到GybData中
        //Bundle["isService"] = true 时只更新未读动态数据
        if(!bundle.getBoolean("isService")){
            // The bundle must be non-null here; a missing isService key reads as false, so callers
            // that omit it replace the stored list.
            gybData.setClassEventBeans(classEventBeans);
        }

        // Unread items are stored in both modes, and the bundle goes back as obj so the handler
        // can tell which mode produced what 6.
        gybData.setClassEventUnreadBeans(classEventUnreadBeans);
        if (handler != null) {
            Message msg = new Message();
            msg.what = 6;
            msg.obj = bundle;
            handler.sendMessage(msg);
        }
    }

    /**
     * 班级动态详情
     */
    public void classEventDetail(String jsonStr, Handler handler, Bundle bundle) {
        // Stores the single parsed item in GybData and signals what 1 without payload; the screen
        // reads the item back from GybData.
        ClassEventBean_2 classEventBean = DataParse.parseClassEventDetail(jsonStr);
        gybData.setClassEventBean(classEventBean);
        if (handler != null) {
            Message msg = new Message();
            msg.what = 1;
            handler.sendMessage(msg);
        }
    }

    /**
     * 班级动态评论
     */
    public void classEventPingLun(String jsonStr, Handler handler, Bundle bundle) {
        // The comments go into a new Bundle rather than the caller's, under comments, with the
        // item id under dyn_id.
        ArrayList<ClassEventCommentBean> comments = DataParse.parseClassEventPingLun(jsonStr);
        // Stays 0 if the JSON cannot be parsed, and the handler still gets what 3 in that case.
        int dyn_id = 0;
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            dyn_id = (int) getJsonValue(jsonObject, "dyn_id", 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Bundle bundle1 = new Bundle();
        bundle1.putInt("dyn_id", dyn_id);
        bundle1.putParcelableArrayList("comments", comments);
        if (handler != null) {
            Message msg = new Message();
            msg.what = 3;
            msg.obj = bundle1;
            handler.sendMessage(msg);
        }
    }

    /**
     * 删除班级动态
     */
    public void classEventDelete(String jsonStr, Handler handler, Bundle bundle) {
        // Ignores the response body and sends the caller's bundle back as what 4.
        if (handler != null) {
            Message msg = new Message();
            msg.what = 4;
            msg.obj = bundle;
            handler.sendMessage(msg);
        }

    }

    /**
     * 消息列表
     */
    public void messageList(String jsonStr, Handler handler, Bundle bundle) {
        // Stores and signals only for a non-null bean, with the raw JSON sent as obj.
        MessageListBean_2 bean = DataParse.parseMessageList(jsonStr);
        if (bean != null) {
            gybData.setMessageListBean(bean);
            if (handler != null) {
                Message msg = new Message();
                msg.what = 1;
                msg.obj = jsonStr;
                handler.sendMessage(msg);
            }
        }
    }

    /**
     * 公共消息列表
     */
    public void messagePublicList(String jsonStr, Handler handler, Bundle bundle) {
        // Uses what 3, which is distinct from the what 1 that messageList sends.
        ArrayList<MessagePublicListInfoBean> beans = DataParse.parseMessagePublicList(jsonStr);
        if (beans != null) {
            gybData.setMessagePublicListBeans(beans);
            if (handler != null) {
                Message msg = new Message();
                msg.what = 3;
                msg.obj = jsonStr;
                handler.sendMessage(msg);
            }
        }
    }

    /**
     * 消息列表删除
     */
    public void messageListDelete(String jsonStr, Handler handler, Bundle bundle) {
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            // Copies the server's message into the caller's bundle under message before the bundle
            // is sent as what 2, so the bundle must be non-null.
            String msgStr=getJsonValue(jsonObject,"message");
            bundle.putString("message",msgStr);
            if (handler != null) {
                Message msg = new Message();
                msg.what = 2;
                msg.obj = bundle;
                handler.sendMessage(msg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 公共消息详情
     */
    public void messagePublicDetail(String jsonStr, Handler handler, Bundle bundle) {
        // Stores and signals only for a non-null list, with the raw JSON sent as obj and what 1.
        ArrayList<MessagePublicDetailInfoBean> beans = DataParse.parseMessagePublicDetails(jsonStr);
        if (beans != null) {
            gybData.setMessagePublicDetailBeans(beans);
            if (handler != null) {
                Message msg = new Message();
                msg.what = 1;
                msg.obj = jsonStr;
                handler.sendMessage(msg);
            }
        }
    }

    /**
     * 聊天记录列表
     */
    public void chatList(String jsonStr, Handler handler, Bundle bundle) {
        // Stored without a null check; the caller's bundle comes back as what 2.
        ArrayList<ChatBean> beans = DataParse.parseChatList(jsonStr);
        gybData.setChatBeans(beans);
        if (handler != null) {
            Message msg = new Message();
            msg.what = 2;
            msg.obj = bundle;
            handler.sendMessage(msg);
        }
    }

    /**
     * 发送聊天消息
     */
    public void sendChat(String jsonStr, Handler handler, Bundle bundle) {
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            // Both ids go back in arg1 and arg2, with the caller's bundle as obj; a parse failure
            // sends nothing.
            int thread_id = (int) getJsonValue(jsonObject, "thread_id", 0);
            int message_id = (int) getJsonValue(jsonObject, "message_id", 0);
            if (handler != null) {
                Message msg = new Message();
                msg.what = 3;
                msg.arg1 = thread_id;
                msg.arg2 = message_id;
                msg.obj = bundle;
                handler.sendMessage(msg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 发送聊天图片
     */
    public void sendMsgPicture(String jsonStr, Handler handler, Bundle bundle) {
        try {
            // 只校验返回内容是否为合法json
            new JSONObject(jsonStr);
            // Any well-formed JSON counts as success and posts what 4; a parse error is printed
            // and no message is sent.
            if (handler != null) {
                Message msg = new Message();
                msg.what = 4;
                msg.obj = bundle;
                handler.sendMessage(msg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 排行榜数据
     */
    public void rankData(String jsonStr, Handler handler, Bundle bundle) {
        ArrayList<RankBean> rankBeans = DataParse.parseRank(jsonStr);
        // A second parse of the same response yields the int sent as arg1, while the ranking list
        // is stored in GybData.
        int liked = DataParse.parseMyRank(jsonStr);
        gybData.setRankBeans(rankBeans);
        if (handler != null) {
            Message msg = new Message();
            msg.what = 1;
            msg.arg1 = liked;
            msg.obj = jsonStr;
            handler.sendMessage(msg);
        }
    }

    /**
     * 评选列表（平时表现）
     */
    public void voteListData(String jsonStr, Handler handler, Bundle bundle) {
        // Stores the parsed list, then, if a handler is present, adds the raw JSON to the bundle
        // under jsonStr and sends the bundle as what 1; the bundle must be non-null in that case.
        ArrayList<VoteBean_2> voteBeans = DataParse.parseVote(jsonStr);
        gybData.setVoteBeans(voteBeans);
        if (handler != null) {
            Message msg = new Message();
            msg.what = 1;
            bundle.putString("jsonStr",jsonStr);
            msg.obj = bundle;
            handler.sendMessage(msg);
        }
    }

    /**
     * 评选列表（平时表现） v2 版本
     */
    public void voteListDatav2(String jsonStr, Handler handler, Bundle bundle){
        // Same flow as voteListData, but it stores through setVotev2Beans and posts what 3.
        ArrayList<VoteBeanv2> votev2Beans=DataParse.parseVotev2(jsonStr);
        gybData.setVotev2Beans(votev2Beans);
        if (handler!=null){
            Message msg=new Message();
            msg.what =3;
            bundle.putString("jsonStr",jsonStr);
            msg.obj=bundle;
            handler.sendMessage(msg);
        }
    }


    /**
     * 联系园长
     */
    public void yuanzhangEmail(String jsonStr, Handler handler, Bundle bundle) {
        // Posts what 1 with no payload; the response body is not read.
        if (handler!=null){
            Message msg = new Message();
            msg.what = 1;
            handler.sendMessage(msg);
        }
    }
}
