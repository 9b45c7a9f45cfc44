/*
 * Describes one button in a header bar zone through seven strings and makes it Parcelable. The
 * left, middle and right content models keep lists of it and rebuild them with this class's
 * CREATOR, so all three share its write and read order.
 */
package com.example.risenstapp.config.top;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * HeadStrongerBar 左/中/右区的按钮。
 */
public class TopButtonModel implements Parcelable {
    public String type;
    public String caption;
    public String iconType;
    public String iconUrl;
    public String fontColor;
    public String onClick;
    /**
     * hintCount is kept as a string; nothing here parses it as a number.
     */
    public String hintCount;

    public TopButtonModel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads type first and hintCount last, so both methods must change
        // together.
        dest.writeString(this.type);
        dest.writeString(this.caption);
        dest.writeString(this.iconType);
        dest.writeString(this.iconUrl);
        dest.writeString(this.fontColor);
        dest.writeString(this.onClick);
        dest.writeString(this.hintCount);
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    protected TopButtonModel(Parcel in) {
        this.type = in.readString();
        this.caption = in.readString();
        this.iconType = in.readString();
        this.iconUrl = in.readString();
        this.fontColor = in.readString();
        this.onClick = in.readString();
        this.hintCount = in.readString();
    }

    public static final Creator<TopButtonModel> CREATOR = new Creator<TopButtonModel>() {
        @Override
        public TopButtonModel createFromParcel(Parcel source) {
            return new TopButtonModel(source);
        }

        @Override
        public TopButtonModel[] newArray(int size) {
            return new TopButtonModel[size];
        }
    };
}
