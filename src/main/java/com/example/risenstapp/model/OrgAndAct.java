/*
 * Plain holder for one address-book node, filled field by field from a parsed array. Department
 * nodes use the crorg fields and person nodes use the cract fields, while uuid, cmmNodeType, isAct
 * and text are shared. Every field is public, so the getters and setters below give the same
 * values as direct field access.
 */
package com.example.risenstapp.model;

/**
 * 通讯录的一个节点：部门（crorg*）或人员（cract*）。cmmNodeType 为 "U" 表示人员；
 * 部门带 crorgUuid，点击后按它取下一级。由 Gson 从通讯录接口的数组解析。
 */
public class OrgAndAct {
    public String uuid;
    public String crorgUuid;
    public String crorgFullName;
    public String crorgShortName;
    public String crorgType;
    public String cractName;
    public String cractCode;
    public String cractPost;
    public String cractVirtualNum;
    public String cmmNodeType;
    /**
     * isAct and text have no getter or setter, so code reads and writes them only through the
     * public fields.
     */
    public String isAct;
    public String text;

    /**
     * Each accessor maps straight to its field, with no conversion, defaulting or null handling.
     */
    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getCrorgUuid() {
        return crorgUuid;
    }

    public void setCrorgUuid(String crorgUuid) {
        this.crorgUuid = crorgUuid;
    }

    public String getCrorgFullName() {
        return crorgFullName;
    }

    public void setCrorgFullName(String crorgFullName) {
        this.crorgFullName = crorgFullName;
    }

    public String getCrorgShortName() {
        return crorgShortName;
    }

    public void setCrorgShortName(String crorgShortName) {
        this.crorgShortName = crorgShortName;
    }

    public String getCrorgType() {
        return crorgType;
    }

    public void setCrorgType(String crorgType) {
        this.crorgType = crorgType;
    }

    public String getCractName() {
        return cractName;
    }

    public void setCractName(String cractName) {
        this.cractName = cractName;
    }

    public String getCractCode() {
        return cractCode;
    }

    public void setCractCode(String cractCode) {
        this.cractCode = cractCode;
    }

    public String getCractPost() {
        return cractPost;
    }

    public void setCractPost(String cractPost) {
        this.cractPost = cractPost;
    }

    public String getCractVirtualNum() {
        return cractVirtualNum;
    }

    public void setCractVirtualNum(String cractVirtualNum) {
        this.cractVirtualNum = cractVirtualNum;
    }

    /**
     * A person node has "U" here. Any other value, including null, is handled as a department by
     * code that checks it.
     */
    public String getCmmNodeType() {
        return cmmNodeType;
    }

    public void setCmmNodeType(String cmmNodeType) {
        this.cmmNodeType = cmmNodeType;
    }
}
