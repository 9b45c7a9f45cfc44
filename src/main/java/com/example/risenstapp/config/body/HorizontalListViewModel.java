/*
 * Holds four strings for one horizontal list entry and carries them across an Android Parcel.
 * writeToParcel writes title, iconType, iconUrl and onClick in that order. CREATOR rebuilds an
 * instance through the protected constructor, which reads the same four strings in the same order.
 */
package com.example.risenstapp.config.body;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 横向列表：各值为数据行的键（ds.[key]）或常量。
 */
public class HorizontalListViewModel implements Parcelable {
    public String title;
    public String iconType;
    public String iconUrl;
    public String onClick;

    public HorizontalListViewModel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Null fields are allowed: writeString records a null and readString returns null, so unset
     * values stay unset.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeString(this.iconType);
        dest.writeString(this.iconUrl);
        dest.writeString(this.onClick);
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    protected HorizontalListViewModel(Parcel in) {
        this.title = in.readString();
        this.iconType = in.readString();
        this.iconUrl = in.readString();
        this.onClick = in.readString();
    }

    public static final Creator<HorizontalListViewModel> CREATOR = new Creator<HorizontalListViewModel>() {
        @Override
        public HorizontalListViewModel createFromParcel(Parcel source) {
            return new HorizontalListViewModel(source);
        }

        @Override
        public HorizontalListViewModel[] newArray(int size) {
            return new HorizontalListViewModel[size];
        }
    };
}
