/*
 * Wraps one Ds_Main record of data-source strings so it can be passed inside a Parcel.
 * writeToParcel and the Parcel constructor must handle fields in the same order, and CREATOR
 * rebuilds instances through that constructor.
 */
package com.example.risenstapp.config;

import android.os.Parcel;
import android.os.Parcelable;

public class ViewDataModel implements Parcelable {
    public Ds_Main ds_Main;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable accepts a null ds_Main and records the class name, so reading it back
        // needs Ds_Main's class loader.
        dest.writeParcelable(this.ds_Main, flags);
    }

    public ViewDataModel() {
    }

    protected ViewDataModel(Parcel in) {
        this.ds_Main = in.readParcelable(Ds_Main.class.getClassLoader());
    }

    public static final Parcelable.Creator<ViewDataModel> CREATOR = new Parcelable.Creator<ViewDataModel>() {
        @Override
        public ViewDataModel createFromParcel(Parcel source) {
            return new ViewDataModel(source);
        }

        @Override
        public ViewDataModel[] newArray(int size) {
            return new ViewDataModel[size];
        }
    };

    /**
     * Six nullable strings. They are written and read in the fixed order url, tempUrl, page,
     * count, params, statisticsUrl.
     */
    public static class Ds_Main implements Parcelable {
        public String url;
        public String tempUrl;
        public String page;
        /**
         * Page and count are held as raw strings; nothing here parses or checks them as numbers.
         */
        public String count;
        public String params;
        public String statisticsUrl;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.url);
            dest.writeString(this.tempUrl);
            dest.writeString(this.page);
            dest.writeString(this.count);
            dest.writeString(this.params);
            dest.writeString(this.statisticsUrl);
        }

        public Ds_Main() {
        }

        /**
         * Reads must follow the write order exactly. Swapping two reads would silently put values
         * into the wrong fields, because every slot is a string.
         */
        protected Ds_Main(Parcel in) {
            this.url = in.readString();
            this.tempUrl = in.readString();
            this.page = in.readString();
            this.count = in.readString();
            this.params = in.readString();
            this.statisticsUrl = in.readString();
        }

        public static final Parcelable.Creator<Ds_Main> CREATOR = new Parcelable.Creator<Ds_Main>() {
            @Override
            public Ds_Main createFromParcel(Parcel source) {
                return new Ds_Main(source);
            }

            @Override
            public Ds_Main[] newArray(int size) {
                return new Ds_Main[size];
            }
        };
    }
}
