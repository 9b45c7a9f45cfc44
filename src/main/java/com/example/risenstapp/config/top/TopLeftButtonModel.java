/*
 * Holds the header left button's four string settings and supports both Parcel transfer and
 * clone().
 */
package com.example.risenstapp.config.top;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 头部左按钮。
 */
public class TopLeftButtonModel implements Cloneable, Parcelable {
    public String caption;
    public String iconUrl;
    public String onClick;
    public String fontColor;

    public TopLeftButtonModel() {
    }

    /**
     * Object.clone makes a field-by-field copy, and every field is a String, which cannot change,
     * so reassigning a field on the copy leaves the original untouched. Because the class
     * implements Cloneable, Object.clone does not throw here, but callers must still handle the
     * declared exception.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match the Parcel constructor.
        dest.writeString(this.caption);
        dest.writeString(this.iconUrl);
        dest.writeString(this.onClick);
        dest.writeString(this.fontColor);
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    protected TopLeftButtonModel(Parcel in) {
        this.caption = in.readString();
        this.iconUrl = in.readString();
        this.onClick = in.readString();
        this.fontColor = in.readString();
    }

    public static final Creator<TopLeftButtonModel> CREATOR = new Creator<TopLeftButtonModel>() {
        @Override
        public TopLeftButtonModel createFromParcel(Parcel source) {
            return new TopLeftButtonModel(source);
        }

        @Override
        public TopLeftButtonModel[] newArray(int size) {
            return new TopLeftButtonModel[size];
        }
    };
}
