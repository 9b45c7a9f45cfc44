/*
 * Right-hand button configuration for the top bar: caption, icon and left-icon type and URL, click
 * action, visibility, required field and font color, all strings. It supports clone, which
 * TopModel uses to copy its right button. It also supports Parcel transfer, with nine strings
 * written and read in the same sequence.
 */
package com.example.risenstapp.config.top;

import android.os.Parcel;
import android.os.Parcelable;

public class TopRightButtonModel implements Cloneable,Parcelable {

    public String caption;
    public String iconType;
    public String iconUrl;
    public String onClick;
    public String visible;
    public String requireField;
    public String fontColor;
    public String leftIconUrl;
    public String leftIconType;

    public TopRightButtonModel() {
    }

    /**
     * Every field is an immutable String, so the shallow copy from Object.clone is enough for the
     * copy's fields to be reassigned without affecting the original.
     */
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /**
     * Read order must match writeToParcel; adding a field to only one of the two methods shifts
     * every later value into the wrong field.
     */
    protected TopRightButtonModel(Parcel in) {
        caption = in.readString();
        iconType = in.readString();
        iconUrl = in.readString();
        onClick = in.readString();
        visible = in.readString();
        requireField = in.readString();
        fontColor = in.readString();
        leftIconUrl = in.readString();
        leftIconType = in.readString();
    }

    public static final Creator<TopRightButtonModel> CREATOR = new Creator<TopRightButtonModel>() {
        @Override
        public TopRightButtonModel createFromParcel(Parcel in) {
            return new TopRightButtonModel(in);
        }

        @Override
        public TopRightButtonModel[] newArray(int size) {
            return new TopRightButtonModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(caption);
        dest.writeString(iconType);
        dest.writeString(iconUrl);
        dest.writeString(onClick);
        dest.writeString(visible);
        dest.writeString(requireField);
        dest.writeString(fontColor);
        dest.writeString(leftIconUrl);
        dest.writeString(leftIconType);
    }

}
