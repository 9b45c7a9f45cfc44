/*
 * Holds the switch button's entries as a list of TopSwitchItemModel and carries it through a
 * Parcel, rebuilding each element with TopSwitchItemModel.CREATOR.
 */
package com.example.risenstapp.config.top;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 列表/多选切换按钮。
 */
public class TopSwitchButtonModel implements Parcelable {
    /**
     * A null list round-trips as null and an empty one as an empty ArrayList.
     */
    public List<TopSwitchItemModel> items;

    public TopSwitchButtonModel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.items);
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    protected TopSwitchButtonModel(Parcel in) {
        // Each element reads a single string, its type.
        this.items = in.createTypedArrayList(TopSwitchItemModel.CREATOR);
    }

    public static final Creator<TopSwitchButtonModel> CREATOR = new Creator<TopSwitchButtonModel>() {
        @Override
        public TopSwitchButtonModel createFromParcel(Parcel source) {
            return new TopSwitchButtonModel(source);
        }

        @Override
        public TopSwitchButtonModel[] newArray(int size) {
            return new TopSwitchButtonModel[size];
        }
    };
}
