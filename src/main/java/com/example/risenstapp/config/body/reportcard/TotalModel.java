/*
 * Holds a report card's total block as six strings (total points tag, points and description, icon
 * type and URL, and onClick) and round-trips them through an Android Parcel in that order. The
 * protected constructor, used by CREATOR, reads the six back in the same order.
 */
package com.example.risenstapp.config.body.reportcard;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 成绩单总分区。
 */
public class TotalModel implements Parcelable {
    public String totalPointsTag;
    public String totalPoints;
    public String totalDescription;
    public String iconType;
    public String iconUrl;
    public String onClick;

    public TotalModel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This runs when ReportCardModel writes its total field. Any change to this order must be
     * mirrored in the constructor, or the total's values shift by position.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.totalPointsTag);
        dest.writeString(this.totalPoints);
        dest.writeString(this.totalDescription);
        dest.writeString(this.iconType);
        dest.writeString(this.iconUrl);
        dest.writeString(this.onClick);
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    protected TotalModel(Parcel in) {
        this.totalPointsTag = in.readString();
        this.totalPoints = in.readString();
        this.totalDescription = in.readString();
        this.iconType = in.readString();
        this.iconUrl = in.readString();
        this.onClick = in.readString();
    }

    public static final Creator<TotalModel> CREATOR = new Creator<TotalModel>() {
        @Override
        public TotalModel createFromParcel(Parcel source) {
            return new TotalModel(source);
        }

        @Override
        public TotalModel[] newArray(int size) {
            return new TotalModel[size];
        }
    };
}
