/*
 * Mutable holder for one chat message parsed from message XML, filled through setters. msgType is
 * the only int field; every other value stays a String, including the size, voice length,
 * coordinates and both times, and is null until set. Content, file name, latitude, longitude and
 * address have getters. The three public fields at the end are read and written directly, without
 * accessors.
 */
package com.lorvinia.model;

/**
 * 一条即时消息（由 XMPP 消息 XML 解析而来）
 */
public class UserMsg {

    // 消息标识
    private String msgId;
    // 1 文本 2 文件 3 图片 4 语音 5 位置
    private int msgType;
    // 消息内容
    private String msgContent;
    // 发送者 JID
    private String sendUserId;

    private String sendUserName;
    // 接收者 JID
    private String receiveUserId;

    private String receiveUserName;

    /**
     * Send and receive times are kept as raw strings, and this class does no format checking on
     * them.
     */
    private String sendTime;

    private String receiveTime;
    // 文件/图片/语音地址
    private String fileName;

    /**
     * Kept as text rather than a number, so no unit or range is enforced here.
     */
    private String fileSize;
    // 语音时长
    private String voiceTime;

    /**
     * Latitude and longitude stay as strings, so an empty or malformed value passes through
     * unchanged and callers must convert it.
     */
    private String latitude;

    private String longitude;
    // 位置名称
    private String address;
    // 详细地址
    private String detailAdress;

    /**
     * msgType starts at 0, which matches none of the listed kinds until setMsgType is called.
     */
    public UserMsg() {
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public String getMsgContent() {
        return msgContent;
    }

    public void setMsgContent(String msgContent) {
        this.msgContent = msgContent;
    }

    public void setSendUserId(String sendUserId) {
        this.sendUserId = sendUserId;
    }

    public void setSendUserName(String sendUserName) {
        this.sendUserName = sendUserName;
    }

    public void setReceiveUserId(String receiveUserId) {
        this.receiveUserId = receiveUserId;
    }

    public void setReceiveUserName(String receiveUserName) {
        this.receiveUserName = receiveUserName;
    }

    public void setSendTime(String sendTime) {
        this.sendTime = sendTime;
    }

    public void setReceiveTime(String receiveTime) {
        this.receiveTime = receiveTime;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public void setVoiceTime(String voiceTime) {
        this.voiceTime = voiceTime;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setDetailAdress(String detailAdress) {
        this.detailAdress = detailAdress;
    }

    // 图片消息的原始 img 字段（以 # 分隔）
    public String img;
    // 传输协议：ftp 或 http
    public String protocol;
    // 发送者标识
    public String fromid;

}
