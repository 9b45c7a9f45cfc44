/*
 * Holds twelve String settings for a tab, such as its title, id, sub-view id, colors, and the
 * underline and scroll flags, and lets them travel through a Parcel. writeToParcel and the Parcel
 * constructor must list the same fields in the same order, and CREATOR is how Android rebuilds an
 * instance from that stream.
 */
package com.example.risenstapp.config.body;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * ScrollTabLayout module model
 *
 */
public class ScrollTabLayoutModel implements Parcelable {
    public String dataset;
    public String onClick;
    public String title;
    public String id;
    public String subViewId;
    public String value;
    public String backgroundColor;
    public String fontColor;
    public String fontSelectedColor;
    /**
     * isUnderline and isScrollable are flags kept as text, so code that reads them must parse the
     * string; a null survives the Parcel as null.
     */
    public String isUnderline;
    public String UnderlineColor;
    public String isScrollable;

    /**
     * All twelve values are Strings, so swapping two lines here or in the constructor raises no
     * error: fontColor would silently arrive as fontSelectedColor, and the reverse.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.dataset);
        dest.writeString(this.onClick);
        dest.writeString(this.title);
        dest.writeString(this.id);
        dest.writeString(this.subViewId);
        dest.writeString(this.value);
        dest.writeString(this.backgroundColor);
        dest.writeString(this.fontColor);
        dest.writeString(this.fontSelectedColor);
        dest.writeString(this.isUnderline);
        dest.writeString(this.UnderlineColor);
        dest.writeString(this.isScrollable);
    }

    public ScrollTabLayoutModel() {
    }

    protected ScrollTabLayoutModel(Parcel in) {
        this.dataset = in.readString();
        this.onClick = in.readString();
        this.title = in.readString();
        this.id = in.readString();
        this.subViewId = in.readString();
        this.value = in.readString();
        this.backgroundColor = in.readString();
        this.fontColor = in.readString();
        this.fontSelectedColor = in.readString();
        this.isUnderline = in.readString();
        this.UnderlineColor = in.readString();
        this.isScrollable = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ScrollTabLayoutModel> CREATOR = new Creator<ScrollTabLayoutModel>() {
        @Override
        public ScrollTabLayoutModel createFromParcel(Parcel source) {
            return new ScrollTabLayoutModel(source);
        }

        @Override
        public ScrollTabLayoutModel[] newArray(int size) {
            return new ScrollTabLayoutModel[size];
        }
    };
}
