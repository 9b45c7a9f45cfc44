/*
 * Holds one entry of a centre list: title and subtitle with their colours, an icon, a click
 * action, a view type and a visibility flag. All values are nullable strings. writeToParcel and
 * the Parcel constructor keep one shared order, which differs from the declaration order.
 */
package com.example.risenstapp.config.body;

import android.os.Parcel;
import android.os.Parcelable;

public class CenterListModel implements Parcelable {

    public String title;
    public String subTitle;
    public String iconUrl;
    public String iconType;
    public String fontColor;
    public String subTitleFontColor;
    public String onClick;
    /**
     * View type and the show flag are kept as unparsed strings for callers to interpret.
     */
    public String viewType;
    public String isShow;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Icon fields are written before title, unlike the declaration order; the constructor
        // reads in this same sequence.
        dest.writeString(this.iconUrl);
        dest.writeString(this.iconType);
        dest.writeString(this.title);
        dest.writeString(this.subTitle);
        dest.writeString(this.fontColor);
        dest.writeString(this.subTitleFontColor);
        dest.writeString(this.onClick);
        dest.writeString(this.viewType);
        dest.writeString(this.isShow);
    }
    public CenterListModel() {
    }

    /**
     * Each read must match the write at the same position, because every slot is a string and a
     * mismatch raises no error.
     */
    protected CenterListModel(Parcel in) {
        this.iconUrl = in.readString();
        this.iconType = in.readString();
        this.title = in.readString();
        this.subTitle = in.readString();
        this.fontColor = in.readString();
        this.subTitleFontColor = in.readString();
        this.onClick = in.readString();
        this.viewType = in.readString();
        this.isShow = in.readString();
    }

    public static final Creator<CenterListModel> CREATOR = new Creator<CenterListModel>() {
        @Override
        public CenterListModel createFromParcel(Parcel source) {
            return new CenterListModel(source);
        }

        @Override
        public CenterListModel[] newArray(int size) {
            return new CenterListModel[size];
        }
    };
}
