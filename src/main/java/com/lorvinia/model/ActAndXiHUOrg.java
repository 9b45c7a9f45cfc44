/*
 * Plain holder of one contact-tree node, either a person or an organization, with every attribute
 * kept as a String. There is no logic here: the getters and setters read and write the fields
 * directly. TCActAndOrgAdapter reads the node type to pick a person or organization row. It then
 * reads the name, post, mobile and organization name to fill that row.
 */
package com.lorvinia.model;

/**
 * 通讯录节点（人员或机构），同时是本地表 UserDepartment 的一行
 */
public class ActAndXiHUOrg {

    // 节点类型：U/0 为人员，其它为机构
    private String cmmNodeType;
    // 节点标识
    private String uuid;
    // 人员或机构名称
    private String cractName;
    // 职务（cractPost）
    private String cractFullName;
    // 虚拟号/短号
    private String cractVirtualNum;
    // 手机号
    private String cractMobile;
    // 机构全称
    private String crorgFullName;
    // 机构层级码
    private String crorgLevelCode;
    // 邮箱
    private String cractEmail;
    // 部门
    private String cractdepartment;
    // 人员账号
    private String cractCode;
    // 所属机构标识
    private String cractCrorgUuid;
    // 办公电话
    private String cractOfficeNum;
    // 所在机构路径
    private String relevanceOrgPath;
    // 本地缓存时间
    private String addTime;

    /**
     * All fields start null. The display code treats null and the text "null" as empty.
     */
    public ActAndXiHUOrg() {
    }

    public String getCmmNodeType() {
        // Compared against "U" and "0" by TCActAndOrgAdapter.isPerson; null or any other value
        // makes the node render as an organization.
        return cmmNodeType;
    }

    public void setCmmNodeType(String cmmNodeType) {
        this.cmmNodeType = cmmNodeType;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getCractName() {
        return cractName;
    }

    public void setCractName(String cractName) {
        this.cractName = cractName;
    }

    public String getCractFullName() {
        // Shown in the grey second line of a person row, ahead of the mobile number.
        return cractFullName;
    }

    public void setCractFullName(String cractFullName) {
        this.cractFullName = cractFullName;
    }

    public String getCractVirtualNum() {
        return cractVirtualNum;
    }

    public void setCractVirtualNum(String cractVirtualNum) {
        this.cractVirtualNum = cractVirtualNum;
    }

    public String getCractMobile() {
        // Shown after the post in a person row, separated by two spaces only when both values are
        // non-empty.
        return cractMobile;
    }

    public void setCractMobile(String cractMobile) {
        this.cractMobile = cractMobile;
    }

    public String getCrorgFullName() {
        // Used as an organization row's title when non-null; when null, the row uses cractName
        // instead.
        return crorgFullName;
    }

    public void setCrorgFullName(String crorgFullName) {
        this.crorgFullName = crorgFullName;
    }

    public String getCrorgLevelCode() {
        return crorgLevelCode;
    }

    public void setCrorgLevelCode(String crorgLevelCode) {
        this.crorgLevelCode = crorgLevelCode;
    }

    public String getCractEmail() {
        return cractEmail;
    }

    public void setCractEmail(String cractEmail) {
        this.cractEmail = cractEmail;
    }

    public String getCractdepartment() {
        return cractdepartment;
    }

    public void setCractdepartment(String cractdepartment) {
        this.cractdepartment = cractdepartment;
    }

    public String getCractCode() {
        return cractCode;
    }

    public void setCractCode(String cractCode) {
        this.cractCode = cractCode;
    }

    public String getCractCrorgUuid() {
        return cractCrorgUuid;
    }

    public void setCractCrorgUuid(String cractCrorgUuid) {
        this.cractCrorgUuid = cractCrorgUuid;
    }

    public String getCractOfficeNum() {
        return cractOfficeNum;
    }

    public void setCractOfficeNum(String cractOfficeNum) {
        this.cractOfficeNum = cractOfficeNum;
    }

    public String getRelevanceOrgPath() {
        return relevanceOrgPath;
    }

    public void setRelevanceOrgPath(String relevanceOrgPath) {
        this.relevanceOrgPath = relevanceOrgPath;
    }

    public String getAddTime() {
        return addTime;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }


}
