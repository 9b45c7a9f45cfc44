/*
 * Carries the settings of one form bottom-bar button as eight string fields and lets them cross a
 * Parcel. writeToParcel writes the strings in declaration order. CREATOR rebuilds an instance
 * through the protected Parcel constructor, which reads them back in that same order.
 */
package com.example.risenstapp.config.bottom;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 表单底部按钮。
 */
public class ToolsBarModel implements Parcelable {
    /**
     * Every field is a public string with no default, so any of them may be null; writeString and
     * readString carry a null through as null.
     */
    public String caption;
    public String iconType;
    public String iconUrl;
    public String onClick;
    public String requireField;
    public String defaultValue;
    public String fontColor;
    public String backgroundColor;

    public ToolsBarModel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Any change, addition or reordering of a write here needs the same change in the Parcel
        // constructor, or every later field gets the wrong value.
        dest.writeString(this.caption);
        dest.writeString(this.iconType);
        dest.writeString(this.iconUrl);
        dest.writeString(this.onClick);
        dest.writeString(this.requireField);
        dest.writeString(this.defaultValue);
        dest.writeString(this.fontColor);
        dest.writeString(this.backgroundColor);
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    protected ToolsBarModel(Parcel in) {
        this.caption = in.readString();
        this.iconType = in.readString();
        this.iconUrl = in.readString();
        this.onClick = in.readString();
        this.requireField = in.readString();
        this.defaultValue = in.readString();
        this.fontColor = in.readString();
        this.backgroundColor = in.readString();
    }

    public static final Creator<ToolsBarModel> CREATOR = new Creator<ToolsBarModel>() {
        @Override
        public ToolsBarModel createFromParcel(Parcel source) {
            return new ToolsBarModel(source);
        }

        @Override
        public ToolsBarModel[] newArray(int size) {
            return new ToolsBarModel[size];
        }
    };
}
