/*
 * Holds the header bar's middle-zone buttons as a list of TopButtonModel. The list is written with
 * writeTypedList and rebuilt element by element through TopButtonModel.CREATOR.
 */
package com.example.risenstapp.config.top;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * HeadStrongerBar 中区。
 */
public class TopMiddleContentModel implements Parcelable {
    /**
     * May be null or empty; null survives a Parcel round trip as null.
     */
    public List<TopButtonModel> MiddleButtons;

    public TopMiddleContentModel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.MiddleButtons);
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    protected TopMiddleContentModel(Parcel in) {
        // The reader must use the button class's CREATOR because typed lists store no class names.
        this.MiddleButtons = in.createTypedArrayList(TopButtonModel.CREATOR);
    }

    public static final Creator<TopMiddleContentModel> CREATOR = new Creator<TopMiddleContentModel>() {
        @Override
        public TopMiddleContentModel createFromParcel(Parcel source) {
            return new TopMiddleContentModel(source);
        }

        @Override
        public TopMiddleContentModel[] newArray(int size) {
            return new TopMiddleContentModel[size];
        }
    };
}
