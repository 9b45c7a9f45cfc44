/*
 * Has no fields, so parcelling writes nothing and unparcelling via CREATOR returns a new empty
 * instance.
 */
package com.example.risenstapp.config.body.contenttop;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 内容顶部区域配置。
 */
public class ContentTopModel implements Parcelable {

    public ContentTopModel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The body is empty. Any field added later needs a write here and a read, in the same order,
     * in the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    protected ContentTopModel(Parcel in) {
    }

    public static final Creator<ContentTopModel> CREATOR = new Creator<ContentTopModel>() {
        @Override
        public ContentTopModel createFromParcel(Parcel source) {
            return new ContentTopModel(source);
        }

        @Override
        public ContentTopModel[] newArray(int size) {
            return new ContentTopModel[size];
        }
    };
}
