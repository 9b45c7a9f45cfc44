/*
 * Holds the header bar's right-zone buttons as a list of TopButtonModel and passes it through a
 * Parcel. It writes with writeTypedList and reads each element with TopButtonModel.CREATOR.
 */
package com.example.risenstapp.config.top;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * HeadStrongerBar 右区。
 */
public class TopRightContentModel implements Parcelable {
    /**
     * Null is allowed and is kept: writeTypedList writes a -1 length, which createTypedArrayList
     * returns as null.
     */
    public List<TopButtonModel> RightButtons;

    public TopRightContentModel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.RightButtons);
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    protected TopRightContentModel(Parcel in) {
        // An empty list comes back as an empty ArrayList.
        this.RightButtons = in.createTypedArrayList(TopButtonModel.CREATOR);
    }

    public static final Creator<TopRightContentModel> CREATOR = new Creator<TopRightContentModel>() {
        @Override
        public TopRightContentModel createFromParcel(Parcel source) {
            return new TopRightContentModel(source);
        }

        @Override
        public TopRightContentModel[] newArray(int size) {
            return new TopRightContentModel[size];
        }
    };
}
