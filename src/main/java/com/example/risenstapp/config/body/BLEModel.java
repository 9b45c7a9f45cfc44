/*
 * Parcels the two URLs of the Bluetooth check-in configuration so it can travel in an Intent or
 * Bundle.
 */
package com.example.risenstapp.config.body;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 蓝牙签到配置：devicelisturl 取设备列表，scanurl 上报扫描结果。
 */
public class BLEModel implements Parcelable {
    public String devicelisturl;
    public String scanurl;

    public BLEModel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in the Parcel constructor; any field added
        // must be handled in both, in the same position.
        dest.writeString(this.devicelisturl);
        dest.writeString(this.scanurl);
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    protected BLEModel(Parcel in) {
        this.devicelisturl = in.readString();
        this.scanurl = in.readString();
    }

    /**
     * Android uses this to rebuild the model from a Parcel and to allocate arrays of it.
     */
    public static final Creator<BLEModel> CREATOR = new Creator<BLEModel>() {
        @Override
        public BLEModel createFromParcel(Parcel source) {
            return new BLEModel(source);
        }

        @Override
        public BLEModel[] newArray(int size) {
            return new BLEModel[size];
        }
    };
}
