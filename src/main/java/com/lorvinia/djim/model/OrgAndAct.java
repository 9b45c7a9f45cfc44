/*
 * Bean carrying a person's account code, name and unid, each a string read and written through its
 * own getter and setter, all null until set.
 */
package com.lorvinia.djim.model;

/**
 * 可加入群组的人员：账号、姓名与所在机构
 */
public class OrgAndAct {

    // 人员账号
    private String cractCode;
    // 姓名
    private String cractName;
    // 所在机构名称
    private String unid;

    public OrgAndAct() {
    }

    public String getCractCode() {
        return cractCode;
    }

    public void setCractCode(String cractCode) {
        this.cractCode = cractCode;
    }

    public String getCractName() {
        return cractName;
    }

    public void setCractName(String cractName) {
        this.cractName = cractName;
    }

    public String getUnid() {
        return unid;
    }

    public void setUnid(String unid) {
        this.unid = unid;
    }
}
