/*
 * Parcelable placeholder for a bodyTop entry that carries no fields, so parcelling it yields an
 * empty instance.
 */
package com.example.risenstapp.config.body;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * body 顶部区域（bodyTop 列表的一项）。
 */
public class BodyTopModel implements Parcelable {

    public BodyTopModel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    protected BodyTopModel(Parcel in) {
    }

    /**
     * Android uses this to recreate instances from a Parcel.
     */
    public static final Creator<BodyTopModel> CREATOR = new Creator<BodyTopModel>() {
        @Override
        public BodyTopModel createFromParcel(Parcel source) {
            return new BodyTopModel(source);
        }

        @Override
        public BodyTopModel[] newArray(int size) {
            return new BodyTopModel[size];
        }
    };
}
