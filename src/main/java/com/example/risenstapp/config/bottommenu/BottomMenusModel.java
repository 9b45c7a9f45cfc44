/*
 * Holds the bottom navigation configuration, a list of nav buttons plus a show flag, and carries
 * it between Android components as a Parcelable; the parcel constructor reads the fields in the
 * same order writeToParcel writes them.
 */
package com.example.risenstapp.config.bottommenu;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

//底部导航MenuButton
public class BottomMenusModel implements Parcelable {

    public List<NavButtonsModel> navButtons;
    public String isShow;

    public BottomMenusModel() {
    }

    protected BottomMenusModel(Parcel in) {
        // The list is created first because readList only fills an existing list; the class loader
        // lets it rebuild the NavButtonsModel elements.
        navButtons = new ArrayList<NavButtonsModel>();
        in.readList(navButtons,NavButtonsModel.class.getClassLoader());
        isShow = in.readString();
    }

    public static final Creator<BottomMenusModel> CREATOR = new Creator<BottomMenusModel>() {
        @Override
        public BottomMenusModel createFromParcel(Parcel in) {
            return new BottomMenusModel(in);
        }

        @Override
        public BottomMenusModel[] newArray(int size) {
            return new BottomMenusModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(navButtons);
        dest.writeString(isShow);
    }

}
