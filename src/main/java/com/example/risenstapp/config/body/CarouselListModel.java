/*
 * Seven nullable strings describe one carousel entry: image URL and type, title, click action,
 * text colour, indicator alignment and a type value. They are parceled in declaration order.
 */
package com.example.risenstapp.config.body;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 轮播图数据模型
 */

public class CarouselListModel implements Parcelable {

    public String iconUrl;
    public String iconType;
    public String title;
    public String onClick;
    public String fontColor;
    /**
     * The indicator alignment stays a raw string; no check here limits it to known values.
     */
    public String indicatorAlign;
    public String type;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.iconUrl);
        dest.writeString(this.iconType);
        dest.writeString(this.title);
        dest.writeString(this.onClick);
        dest.writeString(this.fontColor);
        dest.writeString(this.indicatorAlign);
        dest.writeString(this.type);
    }

    public CarouselListModel() {
    }

    /**
     * Reads follow the write order exactly. Inserting a field on only one side would shift every
     * later string.
     */
    protected CarouselListModel(Parcel in) {
        this.iconUrl = in.readString();
        this.iconType = in.readString();
        this.title = in.readString();
        this.onClick = in.readString();
        this.fontColor = in.readString();
        this.indicatorAlign = in.readString();
        this.type = in.readString();
    }

    public static final Parcelable.Creator<CarouselListModel> CREATOR = new Parcelable.Creator<CarouselListModel>() {
        @Override
        public CarouselListModel createFromParcel(Parcel source) {
            return new CarouselListModel(source);
        }

        @Override
        public CarouselListModel[] newArray(int size) {
            return new CarouselListModel[size];
        }
    };
}
