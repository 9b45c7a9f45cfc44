/*
 * Describes one cell of a module grid with eight strings: a title and subtitle with their colors,
 * an icon type and URL, an onClick value and an itemId. It implements Parcelable by writing those
 * strings in declaration order. The protected constructor, which CREATOR calls, reads them back in
 * the same order.
 */
package com.example.risenstapp.config.body;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 两列模块网格的单元格。
 */
public class ModuleGridContentModel implements Parcelable {
    public String title;
    public String fontColor;
    public String subTitle;
    public String subTitleFontColor;
    public String iconType;
    public String iconUrl;
    public String onClick;
    public String itemId;

    public ModuleGridContentModel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * There are eight writes, with itemId last. The reader must make eight reads in this order,
     * because Parcel strings carry no field names.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeString(this.fontColor);
        dest.writeString(this.subTitle);
        dest.writeString(this.subTitleFontColor);
        dest.writeString(this.iconType);
        dest.writeString(this.iconUrl);
        dest.writeString(this.onClick);
        dest.writeString(this.itemId);
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    protected ModuleGridContentModel(Parcel in) {
        this.title = in.readString();
        this.fontColor = in.readString();
        this.subTitle = in.readString();
        this.subTitleFontColor = in.readString();
        this.iconType = in.readString();
        this.iconUrl = in.readString();
        this.onClick = in.readString();
        this.itemId = in.readString();
    }

    /**
     * newArray returns an array of nulls of the given size, which the framework fills.
     */
    public static final Creator<ModuleGridContentModel> CREATOR = new Creator<ModuleGridContentModel>() {
        @Override
        public ModuleGridContentModel createFromParcel(Parcel source) {
            return new ModuleGridContentModel(source);
        }

        @Override
        public ModuleGridContentModel[] newArray(int size) {
            return new ModuleGridContentModel[size];
        }
    };
}
