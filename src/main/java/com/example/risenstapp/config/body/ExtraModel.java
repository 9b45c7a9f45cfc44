/*
 * Carries five String values for an extra data entry and lets Android pass them between components
 * through a Parcel, writing and reading them in the same fixed order.
 */
package com.example.risenstapp.config.body;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The extra data model
 */

public class ExtraModel implements Parcelable {
    public String extra;
    public String id;
    public String save;
    public String isSaved;
    public String isTip;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.extra);
        dest.writeString(this.id);
        dest.writeString(this.save);
        dest.writeString(this.isSaved);
        dest.writeString(this.isTip);
    }

    public ExtraModel() {
    }

    /**
     * Reads in the order writeToParcel writes, so a field added to one method must be added to the
     * other at the same position.
     */
    protected ExtraModel(Parcel in) {
        this.extra = in.readString();
        this.id = in.readString();
        this.save = in.readString();
        this.isSaved = in.readString();
        this.isTip = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android finds this field by name and calls createFromParcel, which hands the stream to the
     * protected constructor.
     */
    public static final Creator<ExtraModel> CREATOR = new Creator<ExtraModel>() {
        @Override
        public ExtraModel createFromParcel(Parcel source) {
            return new ExtraModel(source);
        }

        @Override
        public ExtraModel[] newArray(int size) {
            return new ExtraModel[size];
        }
    };
}
