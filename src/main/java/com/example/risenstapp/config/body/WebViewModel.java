/*
 * Wraps the single url string of a web page body and passes it through an Android Parcel with one
 * write and one matching read.
 */
package com.example.risenstapp.config.body;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * body 为网页时的地址。
 */
public class WebViewModel implements Parcelable {
    public String url;

    public WebViewModel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * A null url is written as a null marker and read back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.url);
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    protected WebViewModel(Parcel in) {
        this.url = in.readString();
    }

    public static final Creator<WebViewModel> CREATOR = new Creator<WebViewModel>() {
        @Override
        public WebViewModel createFromParcel(Parcel source) {
            return new WebViewModel(source);
        }

        @Override
        public WebViewModel[] newArray(int size) {
            return new WebViewModel[size];
        }
    };
}
