/*
 * Parcelable custom-tile configuration that carries no fields, so a parcel round trip gives an
 * empty instance.
 */
package com.example.risenstapp.config.body;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 自定义磁贴区（配合数据的 customViewList 显示）。
 */
public class CustomViewModel implements Parcelable {

    public CustomViewModel() {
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
    protected CustomViewModel(Parcel in) {
    }

    /**
     * Android uses this to recreate instances from a Parcel.
     */
    public static final Creator<CustomViewModel> CREATOR = new Creator<CustomViewModel>() {
        @Override
        public CustomViewModel createFromParcel(Parcel source) {
            return new CustomViewModel(source);
        }

        @Override
        public CustomViewModel[] newArray(int size) {
            return new CustomViewModel[size];
        }
    };
}
