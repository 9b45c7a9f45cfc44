/*
 * Holds one page config parsed from json and carries it between screens as a Parcelable.
 * writeToParcel and the Parcel constructor must keep the same field order, and ViewTemplate
 * follows the same pattern for its two strings. clone gives a copy whose viewDesign is cloned
 * separately, while viewTemplate and viewData stay shared with the original.
 */
package com.example.risenstapp.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.example.risenstapp.config.ViewDataModel;
import com.example.risenstapp.config.ViewDesignModel;

/**
 * 页面配置（服务器下发的 view config）：
 * {"id", "viewTemplate": {"id", "returnRefresh"}, "viewDesign": {...}, "viewData": {"ds_Main": {...}}}
 * Gson 按字段名解析；页面之间经 Intent / Bundle 以 Parcelable 传递。
 */
public class ConfigModel implements Cloneable, Parcelable {
    public String id;
    public ViewTemplate viewTemplate;
    public ViewDesignModel viewDesign;
    public ViewDataModel viewData;

    public ConfigModel() {
    }

    /**
     * viewDesign 另行克隆（连同其中的 top），调用方可以改标题、左右按钮而不动原配置；
     * viewTemplate 与 viewData 仍与原对象共用。
     */
    @Override
    public Object clone() {
        // If super.clone throws, the exception is logged and null is returned, so callers should
        // expect a possible null.
        ConfigModel o = null;
        try {
            o = (ConfigModel) super.clone();
            if (o.viewDesign != null) {
                // Without this the copy would share viewDesign, and changing its title or buttons
                // would also change the original.
                o.viewDesign = (ViewDesignModel) viewDesign.clone();
            }
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return o;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        // writeParcelable records a marker for null, so a missing nested object comes back as null
        // on the other side.
        dest.writeParcelable(this.viewTemplate, flags);
        dest.writeParcelable(this.viewDesign, flags);
        dest.writeParcelable(this.viewData, flags);
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    protected ConfigModel(Parcel in) {
        this.id = in.readString();
        // Each nested object is read with its own class's loader so the Creator can be found.
        this.viewTemplate = in.readParcelable(ViewTemplate.class.getClassLoader());
        this.viewDesign = in.readParcelable(ViewDesignModel.class.getClassLoader());
        this.viewData = in.readParcelable(ViewDataModel.class.getClassLoader());
    }

    /**
     * Used by Parcel to rebuild instances; Parcelable requires a static field named CREATOR.
     */
    public static final Creator<ConfigModel> CREATOR = new Creator<ConfigModel>() {
        @Override
        public ConfigModel createFromParcel(Parcel source) {
            return new ConfigModel(source);
        }

        @Override
        public ConfigModel[] newArray(int size) {
            return new ConfigModel[size];
        }
    };

    /**
     * 模板：id 为模板编码（决定打开哪个页面/适配器），returnRefresh 为 "true" 时返回本页重新取数。
     */
    public static class ViewTemplate implements Parcelable {
        public String id;
        public String returnRefresh;

        public ViewTemplate() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.id);
            dest.writeString(this.returnRefresh);
        }

        /**
         * Reads id and then returnRefresh, the same order that writeToParcel above writes them.
         */
        protected ViewTemplate(Parcel in) {
            this.id = in.readString();
            this.returnRefresh = in.readString();
        }

        public static final Creator<ViewTemplate> CREATOR = new Creator<ViewTemplate>() {
            @Override
            public ViewTemplate createFromParcel(Parcel source) {
                return new ViewTemplate(source);
            }

            @Override
            public ViewTemplate[] newArray(int size) {
                return new ViewTemplate[size];
            }
        };
    }
}
