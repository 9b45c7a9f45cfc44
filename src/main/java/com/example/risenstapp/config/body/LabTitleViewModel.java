/*
 * Keeps a section title bar's text and five styling values as raw strings and moves them through
 * an Android Parcel. writeToParcel and the protected constructor follow one fixed sequence, from
 * title through margins. CREATOR uses that constructor when the framework unparcels.
 */
package com.example.risenstapp.config.body;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 分组标题栏。
 */
public class LabTitleViewModel implements Parcelable {
    public String title;
    public String backgroundColor;
    public String leftShape;
    public String textStyle;
    public String padding;
    public String margins;

    public LabTitleViewModel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The sequence is positional. If a new string were written after backgroundColor but not read
     * back, leftShape would come back holding the new value and textStyle would hold leftShape.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeString(this.backgroundColor);
        dest.writeString(this.leftShape);
        dest.writeString(this.textStyle);
        dest.writeString(this.padding);
        dest.writeString(this.margins);
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    protected LabTitleViewModel(Parcel in) {
        this.title = in.readString();
        this.backgroundColor = in.readString();
        this.leftShape = in.readString();
        this.textStyle = in.readString();
        this.padding = in.readString();
        this.margins = in.readString();
    }

    public static final Creator<LabTitleViewModel> CREATOR = new Creator<LabTitleViewModel>() {
        @Override
        public LabTitleViewModel createFromParcel(Parcel source) {
            return new LabTitleViewModel(source);
        }

        @Override
        public LabTitleViewModel[] newArray(int size) {
            return new LabTitleViewModel[size];
        }
    };
}
