/*
 * Holds the header bar's left-zone buttons as a list of TopButtonModel and carries it through a
 * Parcel with writeTypedList, rebuilding each element with TopButtonModel.CREATOR.
 */
package com.example.risenstapp.config.top;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * HeadStrongerBar 左区。
 */
public class TopLeftContentModel implements Parcelable {
    /**
     * The field name starts with an upper-case letter; a null list is written as a -1 length and
     * comes back null.
     */
    public List<TopButtonModel> LeftButtons;

    public TopLeftContentModel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.LeftButtons);
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    protected TopLeftContentModel(Parcel in) {
        // Each element is read in the button's own seven-string order.
        this.LeftButtons = in.createTypedArrayList(TopButtonModel.CREATOR);
    }

    public static final Creator<TopLeftContentModel> CREATOR = new Creator<TopLeftContentModel>() {
        @Override
        public TopLeftContentModel createFromParcel(Parcel source) {
            return new TopLeftContentModel(source);
        }

        @Override
        public TopLeftContentModel[] newArray(int size) {
            return new TopLeftContentModel[size];
        }
    };
}
