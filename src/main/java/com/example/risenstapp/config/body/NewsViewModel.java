/*
 * Holds one news-ticker entry's title, footInfo, iconUrl, onClick and itemId strings, and flattens
 * them into an Android Parcel in that order. The protected constructor, called from CREATOR, reads
 * the five back in the same order.
 */
package com.example.risenstapp.config.body;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 滚动新闻条。
 */
public class NewsViewModel implements Parcelable {
    public String title;
    public String footInfo;
    public String iconUrl;
    public String onClick;
    public String itemId;

    public NewsViewModel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Values are positional. Swapping the onClick and itemId writes without swapping the reads
     * would put the itemId value into onClick and the onClick value into itemId.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeString(this.footInfo);
        dest.writeString(this.iconUrl);
        dest.writeString(this.onClick);
        dest.writeString(this.itemId);
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    protected NewsViewModel(Parcel in) {
        this.title = in.readString();
        this.footInfo = in.readString();
        this.iconUrl = in.readString();
        this.onClick = in.readString();
        this.itemId = in.readString();
    }

    public static final Creator<NewsViewModel> CREATOR = new Creator<NewsViewModel>() {
        @Override
        public NewsViewModel createFromParcel(Parcel source) {
            return new NewsViewModel(source);
        }

        @Override
        public NewsViewModel[] newArray(int size) {
            return new NewsViewModel[size];
        }
    };
}
