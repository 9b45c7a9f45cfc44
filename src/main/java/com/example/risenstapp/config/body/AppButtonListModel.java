/*
 * Holds the string settings of a button or grid entry: data set, click action, title, icon, column
 * count, hint count, colours, font size, item id and type, and a visibility flag. Every value
 * stays a nullable string. BodyModel uses this one type for several different sections, such as
 * gridList, buttonList and topList.
 */
package com.example.risenstapp.config.body;

import android.os.Parcel;
import android.os.Parcelable;

public class AppButtonListModel implements Parcelable {
    public String dataset;
    public String onClick;
    public String title;
    public String iconType;
    /**
     * Column count, hint count, font size and the show flag are kept as unparsed strings;
     * converting them and supplying defaults happens elsewhere.
     */
    public String numColumn;
    public String hintCount;
    public String iconUrl;
    public String background;
    public String fontSize;
    public String fontColor;
    public String itemId;
    public String entireBackground;
    public String itemType;
    public String isShow;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Wire order differs from declaration order: iconUrl goes third and title fifth. The
        // Parcel constructor repeats this exact sequence.
        dest.writeString(this.dataset);
        dest.writeString(this.onClick);
        dest.writeString(this.iconUrl);
        dest.writeString(this.iconType);
        dest.writeString(this.title);
        dest.writeString(this.hintCount);
        dest.writeString(this.numColumn);
        dest.writeString(this.background);
        dest.writeString(this.fontSize);
        dest.writeString(this.fontColor);
        dest.writeString(this.itemId);
        dest.writeString(this.entireBackground);
        dest.writeString(this.itemType);
        dest.writeString(this.isShow);
    }

    public AppButtonListModel() {
    }

    /**
     * A field added to writeToParcel must be read here at the same position. Otherwise every later
     * string shifts into the wrong field with no error.
     */
    protected AppButtonListModel(Parcel in) {
        this.dataset = in.readString();
        this.onClick = in.readString();
        this.iconUrl = in.readString();
        this.iconType = in.readString();
        this.title = in.readString();
        this.hintCount = in.readString();
        this.numColumn = in.readString();
        this.background = in.readString();
        this.fontSize = in.readString();
        this.fontColor = in.readString();
        this.itemId = in.readString();
        this.entireBackground = in.readString();
        this.itemType = in.readString();
        this.isShow = in.readString();
    }

    public static final Parcelable.Creator<AppButtonListModel> CREATOR = new Parcelable.Creator<AppButtonListModel>() {
        @Override
        public AppButtonListModel createFromParcel(Parcel source) {
            return new AppButtonListModel(source);
        }

        @Override
        public AppButtonListModel[] newArray(int size) {
            return new AppButtonListModel[size];
        }
    };
}
