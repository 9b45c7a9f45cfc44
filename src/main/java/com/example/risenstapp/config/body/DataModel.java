/*
 * Has no fields, so a Parcel round trip writes and reads nothing and yields a fresh empty
 * instance.
 */
package com.example.risenstapp.config.body;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * body.data 配置。
 */
public class DataModel implements Parcelable {

    public DataModel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes no bytes. Any field added must be written here and read back in the same order by the
     * Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    protected DataModel(Parcel in) {
    }

    public static final Creator<DataModel> CREATOR = new Creator<DataModel>() {
        @Override
        public DataModel createFromParcel(Parcel source) {
            return new DataModel(source);
        }

        @Override
        public DataModel[] newArray(int size) {
            return new DataModel[size];
        }
    };
}
