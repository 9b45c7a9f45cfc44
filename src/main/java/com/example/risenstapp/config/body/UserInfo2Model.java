/*
 * Holds a profile header's settings as fourteen strings: background settings, an icon with its
 * onclick value, and the name, ID card, level, tag and sign values, with colors and sizes for the
 * name and ID card. It implements Parcelable by writing all fourteen strings in declaration order.
 * The protected constructor, which CREATOR calls when the framework unparcels, reads them back in
 * the same order.
 */
package com.example.risenstapp.config.body;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 个人中心头部（头像、姓名、身份证号、等级、标签、签名）。
 */
public class UserInfo2Model implements Parcelable {
    public String background;
    public String backgroundImg;
    public String usericon;
    public String usericonOnclick;
    public String userName;
    public String userNameColor;
    /**
     * Colors and sizes stay as raw strings, and nothing in this class parses or validates them.
     */
    public String userNameSize;
    public String userIDCard;
    public String userIDCardColor;
    public String userIDCardSize;
    public String userLevel;
    public String userTag;
    public String userSign;
    public String userSignOnClick;

    public UserInfo2Model() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * There are fourteen writes in a fixed order, background first and userSignOnClick last.
     * Append any new field at the end both here and in the constructor so the existing positions
     * are kept.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.background);
        dest.writeString(this.backgroundImg);
        dest.writeString(this.usericon);
        dest.writeString(this.usericonOnclick);
        dest.writeString(this.userName);
        dest.writeString(this.userNameColor);
        dest.writeString(this.userNameSize);
        dest.writeString(this.userIDCard);
        dest.writeString(this.userIDCardColor);
        dest.writeString(this.userIDCardSize);
        dest.writeString(this.userLevel);
        dest.writeString(this.userTag);
        dest.writeString(this.userSign);
        dest.writeString(this.userSignOnClick);
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    protected UserInfo2Model(Parcel in) {
        this.background = in.readString();
        this.backgroundImg = in.readString();
        this.usericon = in.readString();
        this.usericonOnclick = in.readString();
        this.userName = in.readString();
        this.userNameColor = in.readString();
        this.userNameSize = in.readString();
        this.userIDCard = in.readString();
        this.userIDCardColor = in.readString();
        this.userIDCardSize = in.readString();
        this.userLevel = in.readString();
        this.userTag = in.readString();
        this.userSign = in.readString();
        this.userSignOnClick = in.readString();
    }

    public static final Creator<UserInfo2Model> CREATOR = new Creator<UserInfo2Model>() {
        @Override
        public UserInfo2Model createFromParcel(Parcel source) {
            return new UserInfo2Model(source);
        }

        @Override
        public UserInfo2Model[] newArray(int size) {
            return new UserInfo2Model[size];
        }
    };
}
