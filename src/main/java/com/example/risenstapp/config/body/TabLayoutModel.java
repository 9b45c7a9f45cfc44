/*
 * Holds ten String settings for a tab, such as its title, value, and text and line colors for the
 * normal and selected states, and passes them through a Parcel. writeToParcel and the Parcel
 * constructor keep the fields in the same order, and CREATOR rebuilds instances from the stream.
 */
package com.example.risenstapp.config.body;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Tab module model
 */
public class TabLayoutModel implements Parcelable {
    public String dataset;
    public String onClick;
    public String title;
    public String id;
    public String value;
    public String backgroundColor;
    public String fontColor;
    public String fontSelectedColor;
    public String lineColor;
    public String lineSelectedColor;

    /**
     * Order matters because a Parcel keeps no field names: reading lineSelectedColor before
     * lineColor would swap the two colors without any error.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.dataset);
        dest.writeString(this.onClick);
        dest.writeString(this.title);
        dest.writeString(this.id);
        dest.writeString(this.value);
        dest.writeString(this.backgroundColor);
        dest.writeString(this.fontColor);
        dest.writeString(this.fontSelectedColor);
        dest.writeString(this.lineColor);
        dest.writeString(this.lineSelectedColor);
    }

    public TabLayoutModel() {
    }

    /**
     * Called by CREATOR; any field added to the class needs a matching write and read at the same
     * position.
     */
    protected TabLayoutModel(Parcel in) {
        this.dataset = in.readString();
        this.onClick = in.readString();
        this.title = in.readString();
        this.id = in.readString();
        this.value = in.readString();
        this.backgroundColor = in.readString();
        this.fontColor = in.readString();
        this.fontSelectedColor = in.readString();
        this.lineColor = in.readString();
        this.lineSelectedColor = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TabLayoutModel> CREATOR = new Creator<TabLayoutModel>() {
        @Override
        public TabLayoutModel createFromParcel(Parcel source) {
            return new TabLayoutModel(source);
        }

        @Override
        public TabLayoutModel[] newArray(int size) {
            return new TabLayoutModel[size];
        }
    };
}
