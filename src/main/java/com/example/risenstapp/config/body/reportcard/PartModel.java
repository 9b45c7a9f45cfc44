/*
 * Stores one report card item row as five strings (pointsTag, points, description, descBackground
 * and onClick) and writes them to an Android Parcel in that order. The protected constructor,
 * reached through CREATOR, reads them back in the same order.
 */
package com.example.risenstapp.config.body.reportcard;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 成绩单分项行。
 */
public class PartModel implements Parcelable {
    public String pointsTag;
    /**
     * points is held as text, not as a number, and no arithmetic or parsing is done here.
     */
    public String points;
    public String description;
    public String descBackground;
    public String onClick;

    public PartModel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.pointsTag);
        dest.writeString(this.points);
        dest.writeString(this.description);
        dest.writeString(this.descBackground);
        dest.writeString(this.onClick);
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    protected PartModel(Parcel in) {
        this.pointsTag = in.readString();
        this.points = in.readString();
        this.description = in.readString();
        this.descBackground = in.readString();
        this.onClick = in.readString();
    }

    /**
     * ReportCardModel's readParcelable call also reaches this Creator when its nested part field
     * is read back.
     */
    public static final Creator<PartModel> CREATOR = new Creator<PartModel>() {
        @Override
        public PartModel createFromParcel(Parcel source) {
            return new PartModel(source);
        }

        @Override
        public PartModel[] newArray(int size) {
            return new PartModel[size];
        }
    };
}
