/*
 * Carries a news summary card's title, font color, icon type, icon URL and onClick as strings, and
 * writes them to an Android Parcel in that order. The protected constructor reads them back in the
 * same order and is reached through CREATOR.
 */
package com.example.risenstapp.config.body;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 新闻简介卡片。
 */
public class NewsIntroduceViewModel implements Parcelable {
    public String title;
    public String fontColor;
    public String iconType;
    public String iconUrl;
    public String onClick;

    public NewsIntroduceViewModel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * No checks are made here, so null or empty strings are written as they are and come back
     * unchanged.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeString(this.fontColor);
        dest.writeString(this.iconType);
        dest.writeString(this.iconUrl);
        dest.writeString(this.onClick);
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    protected NewsIntroduceViewModel(Parcel in) {
        this.title = in.readString();
        this.fontColor = in.readString();
        this.iconType = in.readString();
        this.iconUrl = in.readString();
        this.onClick = in.readString();
    }

    /**
     * Parcelable needs this static field by this name, and the framework finds it by reflection.
     */
    public static final Creator<NewsIntroduceViewModel> CREATOR = new Creator<NewsIntroduceViewModel>() {
        @Override
        public NewsIntroduceViewModel createFromParcel(Parcel source) {
            return new NewsIntroduceViewModel(source);
        }

        @Override
        public NewsIntroduceViewModel[] newArray(int size) {
            return new NewsIntroduceViewModel[size];
        }
    };
}
