/*
 * Holds one picture's ids, URL, upload type and upload path. It implements Parcelable so it can
 * travel in Intents and Bundles, writing and reading its fields in a fixed order.
 */
package com.example.risenstapp.model;

import android.os.Parcel;
import android.os.Parcelable;

public class PictureModel implements Parcelable {
    public String imageId;
    public String imageUrl;
    public String componentId;
    public int upLoadType;
    public String id;
    public String uploadPath;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order must match the Parcel constructor exactly: three strings, then the int
        // upLoadType, then two strings. A new field must go at the same position in both places.
        dest.writeString(this.imageId);
        dest.writeString(this.imageUrl);
        dest.writeString(this.componentId);
        dest.writeInt(this.upLoadType);
        dest.writeString(this.id);
        dest.writeString(this.uploadPath);
    }

    public PictureModel() {
    }

    protected PictureModel(Parcel in) {
        this.imageId = in.readString();
        this.imageUrl = in.readString();
        this.componentId = in.readString();
        this.upLoadType = in.readInt();
        this.id = in.readString();
        this.uploadPath = in.readString();
    }

    /**
     * The Parcelable contract needs this static CREATOR to rebuild single instances and arrays
     * from a Parcel.
     */
    public static final Parcelable.Creator<PictureModel> CREATOR = new Parcelable.Creator<PictureModel>() {
        @Override
        public PictureModel createFromParcel(Parcel source) {
            return new PictureModel(source);
        }

        @Override
        public PictureModel[] newArray(int size) {
            return new PictureModel[size];
        }
    };
}
