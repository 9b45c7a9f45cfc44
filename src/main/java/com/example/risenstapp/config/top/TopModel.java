/*
 * Top bar configuration model covering the title, colors, left and right buttons, search view,
 * switch button, title tabs, icons and left, middle and right content blocks. It can be cloned
 * with the two main buttons copied, and it can be passed through a Parcel. Nested models go
 * through writeParcelable and the tab list goes through writeList. The parcel constructor reads
 * each field in exactly the order writeToParcel writes them, so adding or moving a field means
 * changing both methods together.
 */
package com.example.risenstapp.config.top;

import android.os.Parcel;
import android.os.Parcelable;

import com.example.risenstapp.config.search.SearchModel;

import java.util.ArrayList;
import java.util.List;

public class TopModel implements Cloneable, Parcelable {

    public String type;
    public String title;
    public String backgroundCcolor;
    public String fontColor;
    public String isShow;
    public TopLeftButtonModel leftButton;
    public TopRightButtonModel rightButton;
    public TopRightButtonModel rightButton1;
    public SearchModel searchView;
    public String shadingIiconType;
    public String shadingIconUrl;
    public TopSwitchButtonModel modelSwitchButton;
    public List<TopTitleTabModel> titleTabLayout;
    public String timeTyp;
    public String nowYM;
    public String titleRightIcon2;
    public String titleLeftIcon2;
    public String titleLeftIcon;
    public TopRightContentModel rightContent;
    public TopLeftContentModel leftContent;
    public TopMiddleContentModel middleContent;

    // copies the left and right buttons so the clone can change them independently
    public Object clone() {
        TopModel o = null;
        try {
            // super.clone gives a shallow copy. The strings, searchView, rightButton1, the tab
            // list and the content models stay shared with the original, and only leftButton and
            // rightButton are replaced below.
            o = (TopModel) super.clone();
            // Checking the copy's field works because right after super.clone it still refers to
            // the same button as the original.
            if(o.leftButton!=null){
                o.leftButton = (TopLeftButtonModel) leftButton.clone();
            }
            if(o.rightButton!=null){
                o.rightButton = (TopRightButtonModel) rightButton.clone();
            }
        } catch (CloneNotSupportedException e) {
            // If super.clone fails, null is returned; if a button clone fails after it, the
            // returned object is the shallow copy with any not yet replaced buttons still shared.
            e.printStackTrace();
        }
        return o;
    }

    public TopModel() {
    }

    protected TopModel(Parcel in) {
        type = in.readString();
        title = in.readString();
        backgroundCcolor = in.readString();
        fontColor = in.readString();
        isShow = in.readString();
        // readParcelable gives null where writeParcelable wrote a null, so absent buttons or
        // content models stay null after unparceling.
        leftButton = in.readParcelable(TopLeftButtonModel.class.getClassLoader());
        rightButton = in.readParcelable(TopRightButtonModel.class.getClassLoader());
        rightButton1 = in.readParcelable(TopRightButtonModel.class.getClassLoader());
        searchView = in.readParcelable(SearchModel.class.getClassLoader());
        shadingIiconType = in.readString();
        shadingIconUrl = in.readString();
        modelSwitchButton = in.readParcelable(TopSwitchButtonModel.class.getClassLoader());
        // The tab list is always recreated, so a null titleTabLayout comes back as an empty list
        // rather than null.
        titleTabLayout = new ArrayList<TopTitleTabModel>();
        in.readList(titleTabLayout,TopTitleTabModel.class.getClassLoader());
        timeTyp = in.readString();
        nowYM = in.readString();
        titleRightIcon2 = in.readString();
        titleLeftIcon2 = in.readString();
        titleLeftIcon = in.readString();
        rightContent = in.readParcelable(TopRightContentModel.class.getClassLoader());
        leftContent = in.readParcelable(TopLeftContentModel.class.getClassLoader());
        middleContent = in.readParcelable(TopMiddleContentModel.class.getClassLoader());
    }

    public static final Creator<TopModel> CREATOR = new Creator<TopModel>() {
        @Override
        public TopModel createFromParcel(Parcel in) {
            return new TopModel(in);
        }

        @Override
        public TopModel[] newArray(int size) {
            return new TopModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        dest.writeString(title);
        dest.writeString(backgroundCcolor);
        dest.writeString(fontColor);
        dest.writeString(isShow);
        // The flags are passed on so nested models are written with the same write context as this
        // object.
        dest.writeParcelable(leftButton,flags);
        dest.writeParcelable(rightButton,flags);
        dest.writeParcelable(rightButton1,flags);
        dest.writeParcelable(searchView,flags);
        dest.writeString(shadingIiconType);
        dest.writeString(shadingIconUrl);
        dest.writeParcelable(modelSwitchButton,flags);
        dest.writeList(titleTabLayout);
        dest.writeString(timeTyp);
        dest.writeString(nowYM);
        dest.writeString(titleRightIcon2);
        dest.writeString(titleLeftIcon2);
        dest.writeString(titleLeftIcon);
        dest.writeParcelable(rightContent,flags);
        dest.writeParcelable(leftContent,flags);
        dest.writeParcelable(middleContent,flags);
    }

}
