/*
 * Holds the long-press menu as a list of caption and onClick items and makes it Parcelable; unlike
 * the other two menu models it has no type field. writeToParcel writes only the list, delegating
 * each element to Items.writeToParcel. The Parcel constructor rebuilds the list through
 * Items.CREATOR.
 */
package com.example.risenstapp.config.headmenu;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 长按菜单。
 */
public class LongClickMenusModel implements Parcelable {
    /**
     * A null list stays null across a Parcel, since writeTypedList marks it with a -1 length that
     * createTypedArrayList reads back as null.
     */
    public List<Items> items;

    public LongClickMenusModel() {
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
    protected LongClickMenusModel(Parcel in) {
        // Must be this file's nested Items.CREATOR; each element is read as two strings, caption
        // then onClick.
        this.items = in.createTypedArrayList(Items.CREATOR);
    }

    public static final Creator<LongClickMenusModel> CREATOR = new Creator<LongClickMenusModel>() {
        @Override
        public LongClickMenusModel createFromParcel(Parcel source) {
            return new LongClickMenusModel(source);
        }

        @Override
        public LongClickMenusModel[] newArray(int size) {
            return new LongClickMenusModel[size];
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
            // The order must match the nested Parcel constructor below.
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
