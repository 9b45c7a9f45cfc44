/*
 * Holds one group member and makes it Parcelable, so members can travel between screens through
 * Intents or Bundles. writeToParcel writes the five strings in a fixed order and the Parcel
 * constructor reads them back in that same order. Any field added or reordered must be changed in
 * both places, or values will land in the wrong fields.
 */
package com.lorvinia.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 群组成员，对应表 UserMember；在群信息、更多成员、删除成员界面之间以 Parcelable 传递
 */
public class Member implements Parcelable {

    // 所在群组 JID
    private String groupId;
    // 成员类型：1 为管理者
    private String userType;
    // 成员 JID（id@fydj）
    private String userId;
    private String userName;
    private String avatarid;

    public Member() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. A mismatch would silently
     * swap values rather than fail.
     */
    protected Member(Parcel in) {
        groupId = in.readString();
        userType = in.readString();
        userId = in.readString();
        userName = in.readString();
        avatarid = in.readString();
    }

    /**
     * Required by Parcelable so that Android can rebuild Member objects and arrays from a Parcel.
     */
    public static final Creator<Member> CREATOR = new Creator<Member>() {
        @Override
        public Member createFromParcel(Parcel in) {
            return new Member(in);
        }

        @Override
        public Member[] newArray(int size) {
            return new Member[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(groupId);
        dest.writeString(userType);
        dest.writeString(userId);
        dest.writeString(userName);
        dest.writeString(avatarid);
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getAvatarid() {
        return avatarid;
    }

    public void setAvatarid(String avatarid) {
        this.avatarid = avatarid;
    }
}
