/*
 * Holds the top-right pop-up menu as a type string and a list of caption and onClick items, both
 * carried through a Parcel. The outer writeToParcel writes the type before the list. The Parcel
 * constructor reads them back in that order, rebuilding each element with the nested
 * Items.CREATOR.
 */
package com.example.risenstapp.config.headmenu;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 右上角弹出菜单。type 为 "dataconfig" 时菜单项由列表数据下发。
 */
public class TopRightMenuModel implements Parcelable {
    public String type;
    /**
     * Null or empty is allowed; a null list comes back as null because createTypedArrayList reads
     * the -1 length that writeTypedList writes for it.
     */
    public List<Items> items;

    public TopRightMenuModel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.type);
        dest.writeTypedList(this.items);
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    protected TopRightMenuModel(Parcel in) {
        this.type = in.readString();
        // Typed lists carry no class name, so the reader has to supply this class's own nested
        // CREATOR.
        this.items = in.createTypedArrayList(Items.CREATOR);
    }

    public static final Creator<TopRightMenuModel> CREATOR = new Creator<TopRightMenuModel>() {
        @Override
        public TopRightMenuModel createFromParcel(Parcel source) {
            return new TopRightMenuModel(source);
        }

        @Override
        public TopRightMenuModel[] newArray(int size) {
            return new TopRightMenuModel[size];
        }
    };

    /**
     * 菜单项：caption 为文字，onClick 为动作。
     */
    public static class Items implements Parcelable {
        public String caption;
        public String onClick;

        public Items() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // caption is written first and read first; both sides must stay in step.
            dest.writeString(this.caption);
            dest.writeString(this.onClick);
        }

        protected Items(Parcel in) {
            this.caption = in.readString();
            this.onClick = in.readString();
        }

        public static final Creator<Items> CREATOR = new Creator<Items>() {
            @Override
            public Items createFromParcel(Parcel source) {
                return new Items(source);
            }

            @Override
            public Items[] newArray(int size) {
                return new Items[size];
            }
        };
    }
}
