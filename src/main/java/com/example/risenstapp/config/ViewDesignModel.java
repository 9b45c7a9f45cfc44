/*
 * Holds the layout of one screen: top bar, body, bottom area, head menus, bottom menus, layout
 * attributes and an outer URL. It can be copied with clone or sent through a Parcel. Parcel order
 * is fixed by writeToParcel and mirrored by the Parcel constructor.
 */
package com.example.risenstapp.config;

import android.os.Parcel;
import android.os.Parcelable;

import com.example.risenstapp.config.body.BodyModel;
import com.example.risenstapp.config.body.formview.LayoutAttributesModel;
import com.example.risenstapp.config.bottom.BottomModel;
import com.example.risenstapp.config.bottommenu.BottomMenusModel;
import com.example.risenstapp.config.headmenu.HeadMenusModel;
import com.example.risenstapp.config.top.TopModel;

public class ViewDesignModel implements Cloneable, Parcelable {
    public TopModel top;
    public BodyModel body;
    public BottomModel bottom;
    public HeadMenusModel menus;
    public String outerurl;
    public BottomMenusModel bottomMenus;
    public LayoutAttributesModel layoutAttributes;

    @Override
    public Object clone() {
        // super.clone copies field references only, so the copy shares body, bottom, menus and the
        // other sections with the original. The copy is null if the clone exception is caught.
        ViewDesignModel viewDesignModel = null;
        try {
            viewDesignModel = (ViewDesignModel) super.clone();
            // Only top is deep-copied, so changes to the copy's top bar leave the original
            // untouched. A null top stays null.
            if (viewDesignModel.top != null)
                viewDesignModel.top = (TopModel) top.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return viewDesignModel;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.top, flags);
        dest.writeParcelable(this.body, flags);
        dest.writeParcelable(this.bottom, flags);
        dest.writeParcelable(this.menus, flags);
        dest.writeParcelable(this.bottomMenus, flags);
        dest.writeParcelable(this.layoutAttributes, flags);
        // outerurl is declared before bottomMenus but written last, after all nested models; the
        // read at the end of the constructor matches this position.
        dest.writeString(this.outerurl);
    }

    public ViewDesignModel() {
    }

    /**
     * Each nested model is read with its own class loader in the same order it was written;
     * sections that were null come back null.
     */
    protected ViewDesignModel(Parcel in) {
        this.top = in.readParcelable(TopModel.class.getClassLoader());
        this.body = in.readParcelable(BodyModel.class.getClassLoader());
        this.bottom = in.readParcelable(BottomModel.class.getClassLoader());
        this.menus = in.readParcelable(HeadMenusModel.class.getClassLoader());
        this.bottomMenus = in.readParcelable(BottomMenusModel.class.getClassLoader());
        this.layoutAttributes = in.readParcelable(LayoutAttributesModel.class.getClassLoader());
        this.outerurl = in.readString();
    }

    public static final Parcelable.Creator<ViewDesignModel> CREATOR = new Parcelable.Creator<ViewDesignModel>() {
        @Override
        public ViewDesignModel createFromParcel(Parcel source) {
            return new ViewDesignModel(source);
        }

        @Override
        public ViewDesignModel[] newArray(int size) {
            return new ViewDesignModel[size];
        }
    };
}
