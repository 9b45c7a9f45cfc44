/*
 * Holds one search type option as an id and a display name and makes it Parcelable, writing and
 * reading the two strings in the same order.
 */
package com.example.risenstapp.config.search;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 搜索类型选项。
 */
public class SearchTypeModel implements Parcelable {
    public String typeId;
    public String typeName;

    public SearchTypeModel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // typeId goes first and the Parcel constructor relies on that order; either value may be
        // null.
        dest.writeString(this.typeId);
        dest.writeString(this.typeName);
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    protected SearchTypeModel(Parcel in) {
        this.typeId = in.readString();
        this.typeName = in.readString();
    }

    /**
     * Lets Bundle and Parcel readers rebuild the option.
     */
    public static final Creator<SearchTypeModel> CREATOR = new Creator<SearchTypeModel>() {
        @Override
        public SearchTypeModel createFromParcel(Parcel source) {
            return new SearchTypeModel(source);
        }

        @Override
        public SearchTypeModel[] newArray(int size) {
            return new SearchTypeModel[size];
        }
    };
}
