/*
 * Describes the default search view shown at the top, with its click action, URL, default value,
 * visibility and search types, and passes it through a Parcel. writeToParcel and the parcel
 * constructor must keep the same field sequence, or every later string is read into the wrong
 * field.
 */
package com.example.risenstapp.config.search;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

//顶部默认搜索界面
public class SearchModel  implements Parcelable {

    public String id;
    public String onClick;
    public String url;
    public String defaultValue;
    public String visible;
    public ArrayList<SearchTypeModel> type;
    public String isNoAutoCompleted;

    public SearchModel() {
    }

    public static final Creator<SearchModel> CREATOR = new Creator<SearchModel>() {
        @Override
        public SearchModel createFromParcel(Parcel in) {
            return new SearchModel(in);
        }

        @Override
        public SearchModel[] newArray(int size) {
            return new SearchModel[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(onClick);
        dest.writeString(url);
        dest.writeString(defaultValue);
        dest.writeString(visible);
        dest.writeList(type);
        dest.writeString(isNoAutoCompleted);
    }

    protected SearchModel(Parcel in) {
        id = in.readString();
        onClick = in.readString();
        url = in.readString();
        defaultValue = in.readString();
        visible = in.readString();
        // writeList marks a null list as null, yet reading always yields this new empty list, so a
        // null type list comes back empty rather than null.
        type = new ArrayList<>();
        in.readList(type,SearchTypeModel.class.getClassLoader());
        isNoAutoCompleted = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
