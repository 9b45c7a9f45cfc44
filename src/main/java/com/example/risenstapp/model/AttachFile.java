package com.example.risenstapp.model;

/**
 * 表单里的一个附件：fileName、fileUrl 来自数据行，localFilePath 为下载到本地后的路径
 * （未下载时为 null），isEdit 表示是否以编辑方式打开，uploadFileNmae 为上传后的名字
 * （“批次时间/文件名”，未上传时为 null）。
 */
public class AttachFile {
    public String fileName;
    public String fileUrl;
    public String localFilePath;
    public boolean isEdit;
    public String uploadFileNmae;
}
