/*
 * Holds the buttons shown when a list row is swiped left: a type string plus a list of caption and
 * onClick pairs, all Parcelable. The outer writeToParcel writes the type, then hands each element
 * to Items.writeToParcel through writeTypedList. The Parcel constructor reads the type first and
 * rebuilds the list with Items.CREATOR.
 */
package com.example.risenstapp.config.headmenu;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 列表行左滑菜单。type 为 "dataconfig" 时按钮取自数据行自己的 items。
 */
public class LeftSlideMenuModel implements Parcelable {
    public String type;
    /**
     * May be null or empty; writeTypedList writes a -1 length for null and createTypedArrayList
     * turns that back into null.
     */
    public List<Items> items;

    public LeftSlideMenuModel() {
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
    protected LeftSlideMenuModel(Parcel in) {
        this.type = in.readString();
        // Typed lists store no class name per element, so this must name this class's own nested
        // Items.CREATOR, not the same-named one in another menu model.
        this.items = in.createTypedArrayList(Items.CREATOR);
    }

    public static final Creator<LeftSlideMenuModel> CREATOR = new Creator<LeftSlideMenuModel>() {
        @Override
        public LeftSlideMenuModel createFromParcel(Parcel source) {
            return new LeftSlideMenuModel(source);
        }

        @Override
        public LeftSlideMenuModel[] newArray(int size) {
            return new LeftSlideMenuModel[size];
        }
    };

    /**
     * 左滑按钮：caption 为文字，onClick 为动作。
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
            // The nested Parcel constructor reads caption and then onClick, so these two writes
            // must keep this order.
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
