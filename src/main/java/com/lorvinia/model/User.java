/*
 * Mutable holder for one entry of the conversation list, either a person or a group, filled one
 * setter at a time. Every field is a String, including the online flag and both counts, so callers
 * convert the values themselves. Only the id, type and name can be read back through getters; the
 * other fields can be set here but have no getter.
 */
package com.lorvinia.model;

/**
 * 会话列表中的联系人或群组
 */
public class User {

    // JID：个人 id@fydj，群组 id@linktimegroup.fydj
    private String userId;
    // 类型：1 为群组
    private String userType;
    // 真实姓名
    private String userName;
    // 是否在线
    private String isonline;
    // 最后一条消息时间
    private String msgTime;
    // 最后一条消息
    private String userLastMsg;
    // 头像标识
    private String avatarid;
    // 服务端未读数
    private String unreadcount;
    // 本地未读消息数
    private String userMseCount;

    /**
     * All fields start null until their setters are called.
     */
    public User() {
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setIsonline(String isonline) {
        this.isonline = isonline;
    }

    public void setMsgTime(String msgTime) {
        this.msgTime = msgTime;
    }

    public void setUserLastMsg(String userLastMsg) {
        this.userLastMsg = userLastMsg;
    }

    public void setAvatarid(String avatarid) {
        this.avatarid = avatarid;
    }

    public void setUnreadcount(String unreadcount) {
        this.unreadcount = unreadcount;
    }

    public void setUserMseCount(String userMseCount) {
        this.userMseCount = userMseCount;
    }


}
