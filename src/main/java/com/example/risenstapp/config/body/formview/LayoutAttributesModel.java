/*
 * Holds one background color string for a page layout and carries it through an Android Parcel
 * with one write and one matching read. CREATOR rebuilds instances through the protected
 * constructor.
 */
package com.example.risenstapp.config.body.formview;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 页面布局属性（键名 backgroudColor 沿用服务器的拼写）。
 */
public class LayoutAttributesModel implements Parcelable {
    /**
     * Raw string: this class does not parse or check the color value, and a null stays null across
     * a Parcel.
     */
    public String backgroudColor;

    public LayoutAttributesModel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.backgroudColor);
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    protected LayoutAttributesModel(Parcel in) {
        this.backgroudColor = in.readString();
    }

    public static final Creator<LayoutAttributesModel> CREATOR = new Creator<LayoutAttributesModel>() {
        @Override
        public LayoutAttributesModel createFromParcel(Parcel source) {
            return new LayoutAttributesModel(source);
        }

        @Override
        public LayoutAttributesModel[] newArray(int size) {
            return new LayoutAttributesModel[size];
        }
    };
}
