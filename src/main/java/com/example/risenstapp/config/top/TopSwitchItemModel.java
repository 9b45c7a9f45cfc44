/*
 * Holds one switch entry as a single type string and makes it Parcelable so TopSwitchButtonModel
 * can carry a typed list of it.
 */
package com.example.risenstapp.config.top;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 列表/多选切换按钮的一项。
 */
public class TopSwitchItemModel implements Parcelable {
    public String type;

    public TopSwitchItemModel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The only value written; the Parcel constructor reads exactly one string back, and null
        // is kept as null.
        dest.writeString(this.type);
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    protected TopSwitchItemModel(Parcel in) {
        this.type = in.readString();
    }

    public static final Creator<TopSwitchItemModel> CREATOR = new Creator<TopSwitchItemModel>() {
        @Override
        public TopSwitchItemModel createFromParcel(Parcel source) {
            return new TopSwitchItemModel(source);
        }

        @Override
        public TopSwitchItemModel[] newArray(int size) {
            return new TopSwitchItemModel[size];
        }
    };
}
