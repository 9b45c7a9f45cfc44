/*
 * Holds a user info strip as value/title string pairs for name, type and other, plus an onClick
 * value, and moves them through an Android Parcel. Each value is written just before its title,
 * with onClick last. The protected constructor, reached from CREATOR, reads them in that order.
 */
package com.example.risenstapp.config.body;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 工作台用户信息条：姓名、类型、其他及各自标题。
 */
public class UserInfoModel implements Parcelable {
    public String userName;
    public String userNameTitle;
    public String userType;
    public String userTypeTitle;
    public String userOther;
    public String userOtherTitle;
    public String onClick;

    public UserInfoModel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Each value sits next to its title, so a one-step slip in order would swap them. For
     * instance, reading userNameTitle first would put the title text into userName.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.userName);
        dest.writeString(this.userNameTitle);
        dest.writeString(this.userType);
        dest.writeString(this.userTypeTitle);
        dest.writeString(this.userOther);
        dest.writeString(this.userOtherTitle);
        dest.writeString(this.onClick);
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    protected UserInfoModel(Parcel in) {
        this.userName = in.readString();
        this.userNameTitle = in.readString();
        this.userType = in.readString();
        this.userTypeTitle = in.readString();
        this.userOther = in.readString();
        this.userOtherTitle = in.readString();
        this.onClick = in.readString();
    }

    public static final Creator<UserInfoModel> CREATOR = new Creator<UserInfoModel>() {
        @Override
        public UserInfoModel createFromParcel(Parcel source) {
            return new UserInfoModel(source);
        }

        @Override
        public UserInfoModel[] newArray(int size) {
            return new UserInfoModel[size];
        }
    };
}
