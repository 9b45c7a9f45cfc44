/*
 * Carries one bottom navigation button as nine strings, with separate icon and font color values
 * for its normal and selected states, and makes it Parcelable. writeToParcel and the protected
 * Parcel constructor handle the strings in one fixed order, from title to isChecked. CREATOR calls
 * that constructor when the platform unparcels the object.
 */
package com.example.risenstapp.config.bottommenu;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 底部导航按钮。isChecked 为当前选中。
 */
public class NavButtonsModel implements Parcelable {
    public String title;
    public String menusType;
    public String iconType;
    public String iconUrl;
    public String iconSelectedUrl;
    public String fontColor;
    public String fontSelectedColor;
    public String onClick;
    /**
     * Kept as a string rather than a boolean; nothing in this class parses or checks it, and it
     * may be null.
     */
    public String isChecked;

    public NavButtonsModel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeString(this.menusType);
        dest.writeString(this.iconType);
        dest.writeString(this.iconUrl);
        dest.writeString(this.iconSelectedUrl);
        dest.writeString(this.fontColor);
        dest.writeString(this.fontSelectedColor);
        dest.writeString(this.onClick);
        dest.writeString(this.isChecked);
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    protected NavButtonsModel(Parcel in) {
        this.title = in.readString();
        this.menusType = in.readString();
        this.iconType = in.readString();
        this.iconUrl = in.readString();
        this.iconSelectedUrl = in.readString();
        this.fontColor = in.readString();
        this.fontSelectedColor = in.readString();
        this.onClick = in.readString();
        this.isChecked = in.readString();
    }

    /**
     * Bundle and Parcel readers find this public static field by name to rebuild one object or an
     * array of them.
     */
    public static final Creator<NavButtonsModel> CREATOR = new Creator<NavButtonsModel>() {
        @Override
        public NavButtonsModel createFromParcel(Parcel source) {
            return new NavButtonsModel(source);
        }

        @Override
        public NavButtonsModel[] newArray(int size) {
            return new NavButtonsModel[size];
        }
    };
}
