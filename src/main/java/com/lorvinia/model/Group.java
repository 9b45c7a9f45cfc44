/*
 * Holds one chat group's id, description and manager as Strings. GroupAdapter displays groupDesc
 * as each row's title.
 */
package com.lorvinia.model;

/**
 * 即时通讯群组，对应表 UserGroup
 */
public class Group {

    // 群组 JID（id@linktimegroup.fydj）
    private String groupId;
    // 群组名称/描述
    private String groupDesc;
    // 群组管理者
    private String groupManager;

    public Group() {
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupDesc() {
        return groupDesc;
    }

    public void setGroupDesc(String groupDesc) {
        this.groupDesc = groupDesc;
    }

    public void setGroupManager(String groupManager) {
        // The manager can be set but has no getter in this class.
        this.groupManager = groupManager;
    }


}
