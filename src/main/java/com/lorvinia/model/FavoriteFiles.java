/*
 * Holds the details of one favourite file as Strings: ids, name, size, type, URL, owner, sender
 * and times. Only id has a getter. The other fields are filled through setters alone, and no field
 * is parsed or validated.
 */
package com.lorvinia.model;

/**
 * 收藏的文件
 */
public class FavoriteFiles {


    private String id;

    private String fileid;

    private String filename;
    // 文件大小
    private String filesiez;

    private String filetype;

    private String fileurl;

    private String owner;

    private String recvtime;

    private String sender;

    private String sendername;

    private String submittime;

    /**
     * Every field starts null until its setter is called.
     */
    public FavoriteFiles() {
    }

    public String getId() {
        // The only value this class exposes for reading.
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setFileid(String fileid) {
        this.fileid = fileid;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public void setFilesiez(String filesiez) {
        this.filesiez = filesiez;
    }

    public void setFiletype(String filetype) {
        this.filetype = filetype;
    }

    public void setFileurl(String fileurl) {
        this.fileurl = fileurl;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public void setRecvtime(String recvtime) {
        this.recvtime = recvtime;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public void setSendername(String sendername) {
        this.sendername = sendername;
    }

    public void setSubmittime(String submittime) {
        this.submittime = submittime;
    }


}
