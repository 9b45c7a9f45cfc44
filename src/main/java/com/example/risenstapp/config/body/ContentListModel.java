/*
 * Holds the display and action settings for one list item as public String fields plus a list of
 * menu button models, and makes it copyable and passable between Android components. clone gives a
 * copy whose menu list can be changed without touching the source list, though the buttons inside
 * stay shared. writeToParcel and the Parcel constructor form a pair: one writes the fields in a
 * fixed order and the other reads them back in that same order. CREATOR is the entry point Android
 * uses to rebuild an instance, so a field added to the class must go into both methods at the same
 * position.
 */
package com.example.risenstapp.config.body;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 *  List items fill the data model, content
 */
public class ContentListModel implements Cloneable, Parcelable {
    /**
     * Every field but menus is a String, including ones that look like flags, counts or sizes such
     * as isRead, hintCount and fontSize, so whatever reads them must parse the text; a null is
     * written and read back as null by writeString and readString.
     */
    public String dataset;
    public String onClick;
    public String onLeftslide;
    public String onRightslide;
    public String onPress;
    public String title;
    public String subTitleLeft;
    public String itemId;
    public String items;
    public String subTitleRight;
    public String subTitleRightOnClik;
    public String subTitleRightIsShow;
    public String isRead;
    public String iconurl;
    public String icontype;
    public String action;
    public String hintCount;
    public String meetingTitle;
    public String meetingTime;
    public String meetingThem;
    public String fontColor;
    public String fontSize;
    public String itemType;
    public String isEdited;
    public String onViceClick;
    public String subItemId;
    public String description;
    public String subTitle;
    public String subTitleFontColor;
    public String content;
    public String countIcon;
    public String countIconType;
    public String personnelName;
    public String jobDescription;
    public String appVersion;
    public String packageName;
    public String otherClick;
    public String readNum;
    public String readNumUrl;
    public String readNumFontColor;
    public String commentNum;
    public String commentNumUrl;
    public String commentNumFontColor;
    public String commentOnclick;
    public String fromAddr;
    public String fromAddrFontColor;
    public String isIconHide;
    public String time;
    public String timeFontColor;
    public String backgroundType;
    public String backgroundUrl;
    public String rightIcon;
    public String rightIconType;
    public String fileName;
    public String fileUrl;
    public String fileSize;
    public String downloadType;
    public String editicontype;
    public String editiconurl;
    public String editselectediconurl;
    public String editselectedicontype;
    public String topurl;
    public String topicontype;
    public String hoticonurl;
    public String hoticontype;
    public String collectcionurl;
    public String collecticontype;
    public String divider;
    public String type;
    /**
     * The only field that is not a String: clone gives it its own list, and the Parcel carries it
     * with writeList and readList instead of writeString.
     */
    public List<AppButtonListModel> menus;
    public String background;
    public String iconHead;
    public String nameText;
    public String publicTime;
    public String tag;
    public String tagBackgroundUrl;
    public String tagBackgroundType;
    public String tagFontColor;

    /**
     * super.clone copies each field reference, so the strings are shared, which is harmless
     * because String is immutable; only the menus list needs extra work.
     */
    @Override
    public Object clone() {
        ContentListModel contentListModel = null;
        try {
            contentListModel = (ContentListModel) super.clone();
            // After the shallow copy the clone's menus is the same object as this.menus, so this
            // check is the same as checking the source, and a null list stays null in the copy.
            if (contentListModel.menus != null) {
                // Collections.copy needs a destination at least as long as the source, so the list
                // is first filled with nulls to the right size; a source of 3 buttons gives [null,
                // null, null] in a resizable ArrayList.
                List<AppButtonListModel> menus = new ArrayList(Arrays.asList(new AppButtonListModel[this.menus.size()]));
                // Overwrites each null with the matching element, giving a new list that holds the
                // same AppButtonListModel objects: adding or removing menus on the clone leaves
                // the source list alone, but changing a button changes it for both.
                Collections.copy(menus, this.menus);
                contentListModel.menus = menus;
            }
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return contentListModel;
    }

    /**
     * A Parcel stores values without names, so the constructor must read them in exactly this
     * order; a shifted read would put each later value into the wrong field without raising an
     * error.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.dataset);
        dest.writeString(this.onClick);
        dest.writeString(this.onLeftslide);
        dest.writeString(this.onRightslide);
        dest.writeString(onPress);
        dest.writeString(this.title);
        dest.writeString(this.subTitleLeft);
        dest.writeString(this.itemId);
        dest.writeString(this.items);
        dest.writeString(this.subTitleRight);
        dest.writeString(this.subTitleRightOnClik);
        dest.writeString(this.subTitleRightIsShow);
        dest.writeString(this.isRead);
        dest.writeString(this.iconurl);
        dest.writeString(this.icontype);
        dest.writeString(this.action);
        dest.writeString(this.hintCount);
        dest.writeString(this.meetingTitle);
        dest.writeString(this.meetingTime);
        dest.writeString(this.meetingThem);
        dest.writeString(this.fontColor);
        dest.writeString(this.fontSize);
        dest.writeString(this.itemType);
        dest.writeString(this.isEdited);
        dest.writeString(this.onViceClick);
        dest.writeString(this.subItemId);
        dest.writeString(this.description);
        dest.writeString(this.subTitle);
        dest.writeString(this.subTitleFontColor);
        dest.writeString(this.content);
        dest.writeString(this.countIcon);
        dest.writeString(this.countIconType);
        dest.writeString(this.personnelName);
        dest.writeString(this.jobDescription);
        dest.writeString(this.appVersion);
        dest.writeString(this.packageName);
        dest.writeString(this.otherClick);
        dest.writeString(this.readNum);
        dest.writeString(this.readNumUrl);
        dest.writeString(this.readNumFontColor);
        dest.writeString(this.commentNum);
        dest.writeString(this.commentNumUrl);
        dest.writeString(this.commentNumFontColor);
        dest.writeString(this.commentOnclick);
        dest.writeString(this.fromAddr);
        dest.writeString(this.fromAddrFontColor);
        dest.writeString(this.isIconHide);
        dest.writeString(this.time);
        dest.writeString(this.timeFontColor);
        dest.writeString(this.backgroundType);
        dest.writeString(this.backgroundUrl);
        dest.writeString(this.rightIcon);
        dest.writeString(this.rightIconType);
        dest.writeString(this.fileName);
        dest.writeString(this.fileUrl);
        dest.writeString(this.fileSize);
        dest.writeString(this.downloadType);
        dest.writeString(this.editicontype);
        dest.writeString(this.editiconurl);
        dest.writeString(this.editselectediconurl);
        dest.writeString(this.editselectedicontype);
        dest.writeString(this.topurl);
        dest.writeString(this.topicontype);
        dest.writeString(this.hoticonurl);
        dest.writeString(this.hoticontype);
        dest.writeString(this.collectcionurl);
        dest.writeString(this.collecticontype);
        dest.writeString(this.divider);
        dest.writeString(this.type);
        // writeList writes the size and then each element with writeValue, so the buttons must be
        // of a type a Parcel can write.
        dest.writeList(this.menus);
        dest.writeString(this.background);
        dest.writeString(this.iconHead);
        dest.writeString(this.nameText);
        dest.writeString(this.publicTime);
        dest.writeString(this.tag);
        dest.writeString(this.tagBackgroundUrl);
        dest.writeString(this.tagBackgroundType);
        dest.writeString(this.tagFontColor);
    }

    /**
     * Leaves all fields null; because they are public, callers fill them in directly after
     * construction.
     */
    public ContentListModel() {
    }

    /**
     * Called by CREATOR; reads the values back in the order writeToParcel wrote them.
     */
    protected ContentListModel(Parcel in) {
        this.dataset = in.readString();
        this.onClick = in.readString();
        this.onLeftslide = in.readString();
        this.onRightslide = in.readString();
        this.onPress = in.readString();
        this.title = in.readString();
        this.subTitleLeft = in.readString();
        this.itemId = in.readString();
        this.items = in.readString();
        this.subTitleRight = in.readString();
        this.subTitleRightOnClik = in.readString();
        this.subTitleRightIsShow = in.readString();
        this.isRead = in.readString();
        this.iconurl = in.readString();
        this.icontype = in.readString();
        this.action = in.readString();
        this.hintCount = in.readString();
        this.meetingTitle = in.readString();
        this.meetingTime = in.readString();
        this.meetingThem = in.readString();
        this.fontColor = in.readString();
        this.fontSize = in.readString();
        this.itemType = in.readString();
        this.isEdited = in.readString();
        this.onViceClick = in.readString();
        this.subItemId = in.readString();
        this.description = in.readString();
        this.subTitle = in.readString();
        this.subTitleFontColor = in.readString();
        this.content = in.readString();
        this.countIcon = in.readString();
        this.countIconType = in.readString();
        this.personnelName = in.readString();
        this.jobDescription = in.readString();
        this.appVersion = in.readString();
        this.packageName = in.readString();
        this.otherClick = in.readString();
        this.readNum = in.readString();
        this.readNumUrl = in.readString();
        this.readNumFontColor = in.readString();
        this.commentNum = in.readString();
        this.commentNumUrl = in.readString();
        this.commentNumFontColor = in.readString();
        this.commentOnclick = in.readString();
        this.fromAddr = in.readString();
        this.fromAddrFontColor = in.readString();
        this.isIconHide = in.readString();
        this.time = in.readString();
        this.timeFontColor = in.readString();
        this.backgroundType = in.readString();
        this.backgroundUrl = in.readString();
        this.rightIcon = in.readString();
        this.rightIconType = in.readString();
        this.fileName = in.readString();
        this.fileUrl = in.readString();
        this.fileSize = in.readString();
        this.downloadType = in.readString();
        this.editicontype = in.readString();
        this.editiconurl = in.readString();
        this.editselectediconurl = in.readString();
        this.editselectedicontype = in.readString();
        this.topurl = in.readString();
        this.topicontype = in.readString();
        this.hoticonurl = in.readString();
        this.hoticontype = in.readString();
        this.collectcionurl = in.readString();
        this.collecticontype = in.readString();
        this.divider = in.readString();
        this.type = in.readString();
        // The list is always created here before readList fills it, so a model rebuilt from a
        // Parcel has a non-null menus even when no buttons were read.
        this.menus = new ArrayList<AppButtonListModel>();
        // The class loader of AppButtonListModel is passed so that readList can find that class
        // when it rebuilds each element.
        in.readList(this.menus, AppButtonListModel.class.getClassLoader());
        this.background = in.readString();
        this.iconHead = in.readString();
        this.nameText = in.readString();
        this.publicTime = in.readString();
        this.tag = in.readString();
        this.tagBackgroundUrl = in.readString();
        this.tagBackgroundType = in.readString();
        this.tagFontColor = in.readString();
    }

    /**
     * Returns 0 because no field holds a file descriptor, which is the special content this mask
     * reports.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this public static field by name to rebuild instances, so it must keep the
     * name CREATOR.
     */
    public static final Creator<ContentListModel> CREATOR = new Creator<ContentListModel>() {
        @Override
        public ContentListModel createFromParcel(Parcel source) {
            return new ContentListModel(source);
        }

        @Override
        public ContentListModel[] newArray(int size) {
            return new ContentListModel[size];
        }
    };
}
