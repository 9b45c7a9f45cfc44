/*
 * Holds one vertical icon list's title, iconType, iconUrl and onClick strings and passes them
 * through an Android Parcel. writeToParcel and the protected constructor share that exact order,
 * and CREATOR calls the constructor when a Parcel is read.
 */
package com.example.risenstapp.config.body;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 竖向图标列表。
 */
public class VerticalListViewModel implements Parcelable {
    public String title;
    public String iconType;
    public String iconUrl;
    public String onClick;

    public VerticalListViewModel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Nulls are written as null markers, so an unset onClick reads back as null, not as an empty
     * string.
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
    protected VerticalListViewModel(Parcel in) {
        this.title = in.readString();
        this.iconType = in.readString();
        this.iconUrl = in.readString();
        this.onClick = in.readString();
    }

    public static final Creator<VerticalListViewModel> CREATOR = new Creator<VerticalListViewModel>() {
        @Override
        public VerticalListViewModel createFromParcel(Parcel source) {
            return new VerticalListViewModel(source);
        }

        @Override
        public VerticalListViewModel[] newArray(int size) {
            return new VerticalListViewModel[size];
        }
    };
}
