/*
 * Holds one row of a local file list: a name and path fixed at construction, plus a checked flag
 * the list can toggle later.
 */
package com.example.risenstapp.model;

/**
 * 本地文件浏览的一行：文件名、路径、是否勾选。
 */
public class FileDesc {
    private String fileName;
    private String filePath;
    private boolean checked;

    public FileDesc(String fileName, String filePath, boolean checked) {
        this.fileName = fileName;
        this.filePath = filePath;
        this.checked = checked;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
