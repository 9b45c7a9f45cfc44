/*
 * Carries a custom user info strip's title and content with their font colors, an icon type and
 * URL, a background color and an onClick value, all as strings. writeToParcel emits them in that
 * order. The protected constructor, called via CREATOR, reads them back in the same order to
 * rebuild the object.
 */
package com.example.risenstapp.config.body;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 自定义用户信息条。
 */
public class UserInfoCustomListModel implements Parcelable {
    public String title;
    public String titleFontColor;
    public String content;
    public String contentFontColor;
    public String iconType;
    public String iconUrl;
    public String backgroundColor;
    public String onClick;

    public UserInfoCustomListModel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * These are eight positional strings. If the reader left out the iconType read, iconUrl would
     * receive the iconType value and backgroundColor would receive the iconUrl value.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeString(this.titleFontColor);
        dest.writeString(this.content);
        dest.writeString(this.contentFontColor);
        dest.writeString(this.iconType);
        dest.writeString(this.iconUrl);
        dest.writeString(this.backgroundColor);
        dest.writeString(this.onClick);
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    protected UserInfoCustomListModel(Parcel in) {
        this.title = in.readString();
        this.titleFontColor = in.readString();
        this.content = in.readString();
        this.contentFontColor = in.readString();
        this.iconType = in.readString();
        this.iconUrl = in.readString();
        this.backgroundColor = in.readString();
        this.onClick = in.readString();
    }

    public static final Creator<UserInfoCustomListModel> CREATOR = new Creator<UserInfoCustomListModel>() {
        @Override
        public UserInfoCustomListModel createFromParcel(Parcel source) {
            return new UserInfoCustomListModel(source);
        }

        @Override
        public UserInfoCustomListModel[] newArray(int size) {
            return new UserInfoCustomListModel[size];
        }
    };
}
