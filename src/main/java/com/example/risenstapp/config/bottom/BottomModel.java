/*
 * Holds a page bottom configuration: a list of ToolsBarModel entries and a nested NavButtons that
 * holds one string. writeToParcel writes the list as a typed list and then NavButtons as a
 * Parcelable. The protected constructor reads the list with ToolsBarModel.CREATOR and then the
 * nested object, so the two steps must stay in this order.
 */
package com.example.risenstapp.config.bottom;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 页面底部：toolsBar 为表单底部按钮；navButtons.item3 为旧版配置里第三个导航按钮（通讯录）的动作。
 */
public class BottomModel implements Parcelable {
    public List<ToolsBarModel> toolsBar;
    public NavButtons navButtons;

    public BottomModel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeTypedList writes the size and then each element, with no class names. A null list
        // is written as size -1 and read back as null.
        dest.writeTypedList(this.toolsBar);
        dest.writeParcelable(this.navButtons, flags);
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    protected BottomModel(Parcel in) {
        this.toolsBar = in.createTypedArrayList(ToolsBarModel.CREATOR);
        this.navButtons = in.readParcelable(NavButtons.class.getClassLoader());
    }

    public static final Creator<BottomModel> CREATOR = new Creator<BottomModel>() {
        @Override
        public BottomModel createFromParcel(Parcel source) {
            return new BottomModel(source);
        }

        @Override
        public BottomModel[] newArray(int size) {
            return new BottomModel[size];
        }
    };

    /**
     * A nested Parcelable holding one string. BottomModel writes it with writeParcelable and reads
     * it back using its class loader.
     */
    public static class NavButtons implements Parcelable {
        public String item3;

        public NavButtons() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.item3);
        }

        protected NavButtons(Parcel in) {
            this.item3 = in.readString();
        }

        public static final Creator<NavButtons> CREATOR = new Creator<NavButtons>() {
            @Override
            public NavButtons createFromParcel(Parcel source) {
                return new NavButtons(source);
            }

            @Override
            public NavButtons[] newArray(int size) {
                return new NavButtons[size];
            }
        };
    }
}
