/*
 * Stores one comment row as strings: a head icon, two names, a time and the content text.
 * writeToParcel writes iconHead, nameTxt, nameTxt2, publicTime and content in that order. The
 * protected constructor, called via CREATOR, reads them back in the same order.
 */
package com.example.risenstapp.config.body;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 朋友圈评论列表的一行。
 */
public class WeChatCirclesListModel implements Parcelable {
    public String iconHead;
    public String nameTxt;
    public String nameTxt2;
    public String publicTime;
    public String content;

    public WeChatCirclesListModel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * publicTime is kept exactly as given, because no date parsing happens here, so any format is
     * preserved.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.iconHead);
        dest.writeString(this.nameTxt);
        dest.writeString(this.nameTxt2);
        dest.writeString(this.publicTime);
        dest.writeString(this.content);
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    protected WeChatCirclesListModel(Parcel in) {
        this.iconHead = in.readString();
        this.nameTxt = in.readString();
        this.nameTxt2 = in.readString();
        this.publicTime = in.readString();
        this.content = in.readString();
    }

    public static final Creator<WeChatCirclesListModel> CREATOR = new Creator<WeChatCirclesListModel>() {
        @Override
        public WeChatCirclesListModel createFromParcel(Parcel source) {
            return new WeChatCirclesListModel(source);
        }

        @Override
        public WeChatCirclesListModel[] newArray(int size) {
            return new WeChatCirclesListModel[size];
        }
    };
}
