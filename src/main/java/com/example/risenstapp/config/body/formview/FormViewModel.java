/*
 * Holds one form view's dataset, name, tab layouts, layout attributes, component list and flow
 * chart, and parcels them by handing nested models to their own Parcelable code. The write and
 * read sequences differ from declaration order but match each other, which decoding relies on.
 */
package com.example.risenstapp.config.body.formview;

import android.os.Parcel;
import android.os.Parcelable;

import com.example.risenstapp.config.body.ScrollTabLayoutModel;
import com.example.risenstapp.config.body.TabLayoutModel;

import java.util.List;

public class FormViewModel implements Parcelable {
    public String dataset;

    public String name;

    public List<TabLayoutModel> tabLayout;

    public ScrollTabLayoutModel scrollTabLayout;

    public String isSpeech;

    public LayoutAttributesModel layoutAttributes;

    public List<ComponentsModel> components;

    public FlowChartModel flowChart;


    public FormViewModel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.dataset);
        dest.writeString(this.name);
        // writeTypedList stores the length and then each element; a null list writes -1 and reads
        // back as null.
        dest.writeTypedList(this.components);
        // writeParcelable records the class name so that readParcelable can locate its CREATOR.
        dest.writeParcelable(this.flowChart,flags);
        dest.writeTypedList(this.tabLayout);
        dest.writeString(this.isSpeech);
        dest.writeParcelable(this.layoutAttributes,flags);
        dest.writeParcelable(this.scrollTabLayout,flags);

    }

    protected FormViewModel(Parcel in) {
        this.dataset = in.readString();
        this.name = in.readString();
        // Each element is rebuilt through ComponentsModel.CREATOR, so it depends on that class's
        // own write and read order.
        this.components = in.createTypedArrayList(ComponentsModel.CREATOR);
        this.flowChart = in.readParcelable(FlowChartModel.class.getClassLoader());
        this.tabLayout = in.createTypedArrayList(TabLayoutModel.CREATOR);
        this.isSpeech = in.readString();
        this.layoutAttributes = in.readParcelable(LayoutAttributesModel.class.getClassLoader());
        this.scrollTabLayout = in.readParcelable(ScrollTabLayoutModel.class.getClassLoader());
    }

    public static final Parcelable.Creator<FormViewModel> CREATOR = new Parcelable.Creator<FormViewModel>() {
        @Override
        public FormViewModel createFromParcel(Parcel source) {
            return new FormViewModel(source);
        }

        @Override
        public FormViewModel[] newArray(int size) {
            return new FormViewModel[size];
        }
    };
}
