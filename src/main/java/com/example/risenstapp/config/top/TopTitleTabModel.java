/*
 * Declares no fields, so writeToParcel writes nothing and the Parcel constructor reads nothing; a
 * round trip yields an empty instance.
 */
package com.example.risenstapp.config.top;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 标题栏的页签。
 */
public class TopTitleTabModel implements Parcelable {

    public TopTitleTabModel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Any field added later must be written here and read in the same order by the Parcel
     * constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    protected TopTitleTabModel(Parcel in) {
    }

    public static final Creator<TopTitleTabModel> CREATOR = new Creator<TopTitleTabModel>() {
        @Override
        public TopTitleTabModel createFromParcel(Parcel source) {
            return new TopTitleTabModel(source);
        }

        @Override
        public TopTitleTabModel[] newArray(int size) {
            return new TopTitleTabModel[size];
        }
    };
}
