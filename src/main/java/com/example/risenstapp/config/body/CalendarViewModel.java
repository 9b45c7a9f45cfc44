/*
 * Parcelable calendar-view configuration that carries no fields, so a parcel round trip gives an
 * empty instance.
 */
package com.example.risenstapp.config.body;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 日历视图配置。
 */
public class CalendarViewModel implements Parcelable {

    public CalendarViewModel() {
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
    protected CalendarViewModel(Parcel in) {
    }

    /**
     * Android uses this to recreate instances from a Parcel.
     */
    public static final Creator<CalendarViewModel> CREATOR = new Creator<CalendarViewModel>() {
        @Override
        public CalendarViewModel createFromParcel(Parcel source) {
            return new CalendarViewModel(source);
        }

        @Override
        public CalendarViewModel[] newArray(int size) {
            return new CalendarViewModel[size];
        }
    };
}
