/*
 * Combines a TotalModel and a PartModel and parcels both as nested Parcelables, total first. The
 * protected constructor reads them back in that order.
 */
package com.example.risenstapp.config.body.reportcard;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 成绩单：total 为总分区，part 为分项行。
 */
public class ReportCardModel implements Parcelable {
    public TotalModel total;
    public PartModel part;

    public ReportCardModel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each writeParcelable call stores the class name and then delegates to that object's
        // writeToParcel. Null fields become null markers.
        dest.writeParcelable(this.total, flags);
        dest.writeParcelable(this.part, flags);
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    protected ReportCardModel(Parcel in) {
        // Passing each class's loader lets the stored name resolve to that class's CREATOR.
        this.total = in.readParcelable(TotalModel.class.getClassLoader());
        this.part = in.readParcelable(PartModel.class.getClassLoader());
    }

    public static final Creator<ReportCardModel> CREATOR = new Creator<ReportCardModel>() {
        @Override
        public ReportCardModel createFromParcel(Parcel source) {
            return new ReportCardModel(source);
        }

        @Override
        public ReportCardModel[] newArray(int size) {
            return new ReportCardModel[size];
        }
    };
}
