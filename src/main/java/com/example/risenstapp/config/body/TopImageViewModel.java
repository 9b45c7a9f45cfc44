/*
 * Holds a top banner image's iconUrl, title and onClick strings and round-trips them through an
 * Android Parcel. The URL comes first here, and the protected constructor, used by CREATOR, reads
 * in that same order.
 */
package com.example.risenstapp.config.body;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 顶部大图。
 */
public class TopImageViewModel implements Parcelable {
    public String iconUrl;
    public String title;
    public String onClick;

    public TopImageViewModel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Each value may be null, and Parcel keeps null distinct from an empty string.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.iconUrl);
        dest.writeString(this.title);
        dest.writeString(this.onClick);
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    protected TopImageViewModel(Parcel in) {
        this.iconUrl = in.readString();
        this.title = in.readString();
        this.onClick = in.readString();
    }

    public static final Creator<TopImageViewModel> CREATOR = new Creator<TopImageViewModel>() {
        @Override
        public TopImageViewModel createFromParcel(Parcel source) {
            return new TopImageViewModel(source);
        }

        @Override
        public TopImageViewModel[] newArray(int size) {
            return new TopImageViewModel[size];
        }
    };
}
