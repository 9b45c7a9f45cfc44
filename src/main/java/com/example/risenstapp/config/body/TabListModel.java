/*
 * Describes a sectioned list: three header strings plus a nested ContentListModel, all moved
 * through an Android Parcel. The strings go first, then the nested object, and the protected
 * constructor reads them in that order.
 */
package com.example.risenstapp.config.body;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 分区列表：标题、右侧“更多”及其点击、分区内的行配置。
 */
public class TabListModel implements Parcelable {
    public String title;
    public String rightTitle;
    public String onClick;
    public ContentListModel contentList;

    public TabListModel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeString(this.rightTitle);
        dest.writeString(this.onClick);
        // writeParcelable stores the nested object's class name before its data, and a null
        // contentList is written as a null marker.
        dest.writeParcelable(this.contentList, flags);
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    protected TabListModel(Parcel in) {
        this.title = in.readString();
        this.rightTitle = in.readString();
        this.onClick = in.readString();
        // The class loader lets the stored class name resolve, and a null marker yields null.
        this.contentList = in.readParcelable(ContentListModel.class.getClassLoader());
    }

    public static final Creator<TabListModel> CREATOR = new Creator<TabListModel>() {
        @Override
        public TabListModel createFromParcel(Parcel source) {
            return new TabListModel(source);
        }

        @Override
        public TabListModel[] newArray(int size) {
            return new TabListModel[size];
        }
    };
}
