/*
 * Bundles a page's three menu configurations into one Parcelable. writeToParcel nests each child
 * with writeParcelable, and the Parcel constructor reads them back in the same order. It passes
 * each child class's loader so that the child's own CREATOR rebuilds it.
 */
package com.example.risenstapp.config.headmenu;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 页面菜单：右上角菜单、左滑菜单、长按菜单。
 */
public class HeadMenusModel implements Parcelable {
    /**
     * Any of the three may be null; writeParcelable writes a null marker and readParcelable
     * returns null for it.
     */
    public TopRightMenuModel topRightMenu;
    public LeftSlideMenuModel leftSlideMenu;
    public LongClickMenusModel longClickMenus;

    public HeadMenusModel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.topRightMenu, flags);
        dest.writeParcelable(this.leftSlideMenu, flags);
        dest.writeParcelable(this.longClickMenus, flags);
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    protected HeadMenusModel(Parcel in) {
        // A class loader is needed here because writeParcelable stored the child's class name
        // ahead of its data.
        this.topRightMenu = in.readParcelable(TopRightMenuModel.class.getClassLoader());
        this.leftSlideMenu = in.readParcelable(LeftSlideMenuModel.class.getClassLoader());
        this.longClickMenus = in.readParcelable(LongClickMenusModel.class.getClassLoader());
    }

    public static final Creator<HeadMenusModel> CREATOR = new Creator<HeadMenusModel>() {
        @Override
        public HeadMenusModel createFromParcel(Parcel source) {
            return new HeadMenusModel(source);
        }

        @Override
        public HeadMenusModel[] newArray(int size) {
            return new HeadMenusModel[size];
        }
    };
}
