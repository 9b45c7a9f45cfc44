/*
 * Models one social feed post as twelve strings: an itemId and onClick, the poster's head icon and
 * name, the text and time, like and comment values with an isLike flag, the content icons, and
 * onClick values for likes and comments. The object is parcelled by writing the twelve strings in
 * declaration order. The protected constructor, which CREATOR uses, reads them back in that order.
 */
package com.example.risenstapp.config.body;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 朋友圈动态：头像、名字、正文、时间、点赞、评论、配图（以 ; 分隔）。
 */
public class WeChatCirclesModel implements Parcelable {
    public String itemId;
    public String onClick;
    public String iconHead;
    public String nameTxt;
    public String contentTxt;
    public String publicTime;
    /**
     * The counts and the isLike flag are strings too, and this class does no number or boolean
     * conversion.
     */
    public String likes;
    public String comment;
    public String isLike;
    /**
     * Kept as one string, since this class does not split it.
     */
    public String contentIcon;
    public String likesOnClick;
    public String commentOnClick;

    public WeChatCirclesModel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order is positional, with itemId first and commentOnClick last, and the
     * constructor mirrors it exactly.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.itemId);
        dest.writeString(this.onClick);
        dest.writeString(this.iconHead);
        dest.writeString(this.nameTxt);
        dest.writeString(this.contentTxt);
        dest.writeString(this.publicTime);
        dest.writeString(this.likes);
        dest.writeString(this.comment);
        dest.writeString(this.isLike);
        dest.writeString(this.contentIcon);
        dest.writeString(this.likesOnClick);
        dest.writeString(this.commentOnClick);
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    protected WeChatCirclesModel(Parcel in) {
        this.itemId = in.readString();
        this.onClick = in.readString();
        this.iconHead = in.readString();
        this.nameTxt = in.readString();
        this.contentTxt = in.readString();
        this.publicTime = in.readString();
        this.likes = in.readString();
        this.comment = in.readString();
        this.isLike = in.readString();
        this.contentIcon = in.readString();
        this.likesOnClick = in.readString();
        this.commentOnClick = in.readString();
    }

    public static final Creator<WeChatCirclesModel> CREATOR = new Creator<WeChatCirclesModel>() {
        @Override
        public WeChatCirclesModel createFromParcel(Parcel source) {
            return new WeChatCirclesModel(source);
        }

        @Override
        public WeChatCirclesModel[] newArray(int size) {
            return new WeChatCirclesModel[size];
        }
    };
}
