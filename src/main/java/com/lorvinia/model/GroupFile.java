/*
 * Holds the metadata of one file shared in a group, with every value kept as a String, including
 * size, version, the active and deleted flags, and the download count. Only id, fileName, filePath
 * and groupId have getters. The rest are filled through setters alone, and the flags and counts
 * are stored as given, without conversion.
 */
package com.lorvinia.model;

/**
 * 群共享文件
 */
public class GroupFile {


    private String id;

    private String fileId;

    private String fileName;

    private String filePath;

    private String fileSize;

    private String fileType;

    private String fileVersion;

    private String fileActive;

    private String fileDelete;

    private String filePublishTime;

    private String groupId;

    private String owner;

    private String ownerJID;
    // 下载次数
    private String donwLoadCount;

    /**
     * All fields start null until set.
     */
    public GroupFile() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public void setFileVersion(String fileVersion) {
        this.fileVersion = fileVersion;
    }

    public void setFileActive(String fileActive) {
        // Stored as the raw text received; no boolean parsing happens here, so any interpretation
        // belongs to the reader.
        this.fileActive = fileActive;
    }

    public void setFileDelete(String fileDelete) {
        this.fileDelete = fileDelete;
    }

    public void setFilePublishTime(String filePublishTime) {
        this.filePublishTime = filePublishTime;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public void setOwnerJID(String ownerJID) {
        this.ownerJID = ownerJID;
    }

    public void setDonwLoadCount(String donwLoadCount) {
        // A String like the other fields, so no numeric range is enforced.
        this.donwLoadCount = donwLoadCount;
    }


}
