/*
 * Declares no fields, so its Parcel round trip moves no data and CREATOR simply builds an empty
 * object.
 */
package com.example.risenstapp.config.body.formview;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 表单的流程图配置。
 */
public class FlowChartModel implements Parcelable {

    public FlowChartModel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Nothing is written here. New fields would need matching reads, in the same order, in the
     * protected constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    protected FlowChartModel(Parcel in) {
    }

    public static final Creator<FlowChartModel> CREATOR = new Creator<FlowChartModel>() {
        @Override
        public FlowChartModel createFromParcel(Parcel source) {
            return new FlowChartModel(source);
        }

        @Override
        public FlowChartModel[] newArray(int size) {
            return new FlowChartModel[size];
        }
    };
}
