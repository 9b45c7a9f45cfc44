/*
 * Holds the attributes of one form view component as public String fields plus one map of String
 * rules, and lets Android move it between components through a Parcel. writeToParcel writes the
 * fields one after another in declaration order, and the protected Parcel constructor reads them
 * back in that same order, so the two sequences must stay aligned entry for entry. CREATOR is the
 * hook the platform uses to rebuild instances; it delegates to that constructor and also allocates
 * arrays, which lets typed list reading such as FormViewModel's component list work.
 */
package com.example.risenstapp.config.body.formview;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

/**
 * Every attribute is public and mutable with no accessors, so callers set and read fields
 * directly; values are kept as raw strings, and nothing in this class parses or checks them.
 */
public class ComponentsModel implements Parcelable {

    public String component;

    public String id;

    public String lable;

    public String value;

    public String isEdited;

    public String valign;

    public String isNull;

    public String lines;

    public String sendUrl;

    public String userName;
    public String avatarUrl;
    public String imType;
    public String items;
    public String itemId;
    public String isShow;
    public String isSign;
    public String uid;
    public String defaultValue;
    public String parameter;
    public String fontColor;
    public String fontSize;
    public String imageWidth;
    public String imageHeight;
    public String marginsTop;
    public String onClick;
    public String iconUrl;
    public String iconType;
    public String topLable;
    public String fileType;
    public String fileUrl;
    public String fileSize;
    public String state;
    public String isCanRetract;
    public String defaultAction;
    public String pictureURL;
    public String hintText;
    public String inputType;
    public String lableTitle;
    public String rightIcon;
    public String backgroundColor;
    public String requireField;
    public String attachFileType;
    public String orientation;
    /**
     * This is the only attribute that is not a String. It is parceled as a count followed by key
     * and value strings, not by a single call, and it always comes back as a HashMap whatever Map
     * type was stored here.
     */
    public Map<String, String> inputRule;
    public String scanReslutId;
    public String gravity;
    public String leftIconUrl;
    public String leftTitle;
    public String rightTitle;
    public String rightFontColor;
    public String rightOnClick;
    public String rightIconUrl;
    public String rightIconType;
    public String leftIconType;
    public String plusFunc;
    public String title;
    public String subTitle;
    public String leftShape;
    public String textStyle;
    public String padding;
    public String margins;
    public String data;
    public String bottomMargin;
    public String topMargin;
    public String leftMargin;
    public String rightMargin;
    public String attachFileNullShow;
    public String attchFileLabelHide;
    public String lableFontColor;
    // App端文本组件中用于设置用户输入内容的字体颜色。
    public String valueFontColor;
    // 多行文本组件输入框上方提示字数的组件。
    public String hintCount;
    // 视频组件地址。
    public String videoUrl;
    // 视频播放进度。
    public String progressUrl;
    // 设置视频播放进度。
    public String progress;
    // 	可以设置点击全屏按钮时，播放器直接进入全屏预览
    public String isQuickPreview;
    // 图片预览页是否显示水印
    public String isShowRight;
    // 文件上传结果回显地址，当文件上传成功后，自动回显结果地址
    public String uploadUrl;
    // 删除文件的路径。
    public String deleteUrl;
    // 是否显示图片删除功能。
    public String isDelete;
    // 用于标题的字体颜色。
    public String titleFontColor;
    // 用于副标题的字体颜色。
    public String subFontColor;
    // 用于流程组件的审批时间 。
    public String time;
    // 用于流程组件的审批结果的数据返回地址
    public String dataUrl;
    // 标题右侧文本。
    public String subTitleRight;
    // 标题右侧文本点击事件。
    public String subTitleRightOnClick;
    // 标题右侧文本是否显示，是（true），否（false）。
    public String subTitleRightIsShow;
    // 	标题标签左侧的圆形文字，是（true）,否（false）。
    public String isShowTopLable;
    // 流程组建的提交按钮 。
    public String submitOnClick;
    // 	图文组建中是否显示图片，是（true），否（false）。
    public String isImageShow;
    // 	阅读图标。
    public String readIcon;
    // 	阅读图标类型。
    public String readIconType;
    // 	点赞图标。
    public String likeIcon;
    // 	点赞图标类型。
    public String likeIconType;
    // 	收藏图标。
    public String collectIcon;
    // 	收藏图标类型。
    public String collectIconType;
    // 	分享图标。
    public String shareIcon;
    // 	分享图标类型。
    public String shareIconType;
    // 	图文组件阅读功能。
    public String readNum;
    // 	图文组件点赞功能。
    public String likeNum;
    // 	图文组件点赞。
    public String likeOnClick;
    // 	图文组件收藏功能。
    public String collectOnClick;
    // 	图文组件分享功能。
    public String shareOnClick;
    // 	图文组件内容区域。
    public String content;



    /**
     * Leaves every field null, inputRule included; parceling such an instance writes null strings
     * and the -1 map marker, and reading it back restores all nulls.
     */
    public ComponentsModel() {
    }

    /**
     * Returns 0 because the parcel content is only strings and one int count, with no file
     * descriptors to flag.
     */
    @Override
    public int describeContents() {
        return 0;
    }
    /**
     * Each value is identified by its position, not its name, so reordering, adding or removing a
     * line here without the same change in the Parcel constructor shifts every later field. For
     * example, dropping the write of id would make the reader put lable's string into id, value's
     * string into lable, and so on down the list.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.component);
        dest.writeString(this.id);
        dest.writeString(this.lable);
        dest.writeString(this.value);
        dest.writeString(this.isEdited);
        dest.writeString(this.valign);
        dest.writeString(this.isNull);
        dest.writeString(this.lines);

        dest.writeString(this.sendUrl);
        dest.writeString(this.userName);
        dest.writeString(this.avatarUrl);
        dest.writeString(this.imType);
        dest.writeString(this.items);
        dest.writeString(this.itemId);
        dest.writeString(this.isShow);
        dest.writeString(this.isSign);
        dest.writeString(this.uid);
        dest.writeString(this.defaultValue);
        dest.writeString(this.parameter);
        dest.writeString(this.fontColor);
        dest.writeString(this.fontSize);
        dest.writeString(this.imageWidth);
        dest.writeString(this.imageHeight);
        dest.writeString(this.marginsTop);
        dest.writeString(this.onClick);
        dest.writeString(this.iconUrl);
        dest.writeString(this.iconType);
        dest.writeString(this.topLable);
        dest.writeString(this.fileType);
        dest.writeString(this.fileUrl);
        dest.writeString(this.fileSize);
        dest.writeString(this.state);
        dest.writeString(this.isCanRetract);
        dest.writeString(this.defaultAction);
        dest.writeString(this.pictureURL);
        dest.writeString(this.hintText);
        dest.writeString(this.inputType);
        dest.writeString(this.lableTitle);
        dest.writeString(this.rightIcon);
        dest.writeString(this.backgroundColor);
        dest.writeString(this.requireField);
        dest.writeString(this.attachFileType);
        dest.writeString(this.orientation);
        // The map is written as its entry count followed by key and value pairs. For example, two
        // rules write 2, then key1, value1, key2, value2. An empty map writes only 0, a null map -1.
        dest.writeInt(this.inputRule == null ? -1 : this.inputRule.size());
        // Entries go out in the map's own iteration order; the reader does not depend on that
        // order because each pair is put back by key.
        if (this.inputRule != null) for (Map.Entry<String, String> entry : this.inputRule.entrySet()) {
            dest.writeString(entry.getKey());
            dest.writeString(entry.getValue());
        }
        // Plain field writes resume after the variable-length map block, so the reader must
        // consume exactly the counted number of pairs before it reads this string.
        dest.writeString(this.scanReslutId);
        dest.writeString(this.gravity);
        dest.writeString(this.leftIconUrl);
        dest.writeString(this.leftTitle);
        dest.writeString(this.rightTitle);
        dest.writeString(this.rightFontColor);
        dest.writeString(this.rightOnClick);
        dest.writeString(this.rightIconUrl);
        dest.writeString(this.rightIconType);
        dest.writeString(this.leftIconType);
        dest.writeString(this.plusFunc);
        dest.writeString(this.title);
        dest.writeString(this.subTitle);
        dest.writeString(this.leftShape);
        dest.writeString(this.textStyle);
        dest.writeString(this.padding);
        dest.writeString(this.margins);
        dest.writeString(this.data);
        dest.writeString(this.bottomMargin);
        dest.writeString(this.topMargin);
        dest.writeString(this.leftMargin);
        dest.writeString(this.rightMargin);
        dest.writeString(this.attachFileNullShow);
        dest.writeString(this.attchFileLabelHide);
        dest.writeString(this.lableFontColor);
        dest.writeString(this.valueFontColor);
        dest.writeString(this.hintCount);
        dest.writeString(this.videoUrl);
        dest.writeString(this.progressUrl);
        dest.writeString(this.progress);
        dest.writeString(this.isQuickPreview);
        dest.writeString(this.isShowRight);
        dest.writeString(this.uploadUrl);
        dest.writeString(this.deleteUrl);
        dest.writeString(this.isDelete);
        dest.writeString(this.titleFontColor);
        dest.writeString(this.subFontColor);
        dest.writeString(this.time);
        dest.writeString(this.dataUrl);
        dest.writeString(this.subTitleRight);
        dest.writeString(this.subTitleRightOnClick);
        dest.writeString(this.subTitleRightIsShow);
        dest.writeString(this.isShowTopLable);
        dest.writeString(this.submitOnClick);
        dest.writeString(this.isImageShow);
        dest.writeString(this.readIcon);
        dest.writeString(this.readIconType);
        dest.writeString(this.likeIcon);
        dest.writeString(this.likeIconType);
        dest.writeString(this.collectIcon);
        dest.writeString(this.collectIconType);
        dest.writeString(this.shareIcon);
        dest.writeString(this.shareIconType);
        dest.writeString(this.readNum);
        dest.writeString(this.likeNum);
        dest.writeString(this.likeOnClick);
        dest.writeString(this.collectOnClick);
        dest.writeString(this.shareOnClick);
        // content is the last value in the parcel; a field appended after this line and after the
        // matching read at the end of the constructor keeps both sides aligned.
        dest.writeString(this.content);
    }

    /**
     * Rebuilds a model from a parcel produced by writeToParcel, assigning each readString result
     * to the field at the same position; CREATOR.createFromParcel is the path that reaches it.
     */
    protected ComponentsModel(Parcel in) {
        // component is read first because it was written first; each later read advances the
        // parcel cursor past exactly one string.
        this.component = in.readString();
        this.id = in.readString();
        this.lable = in.readString();
        this.value = in.readString();
        this.isEdited = in.readString();
        this.valign = in.readString();
        this.isNull = in.readString();
        this.lines = in.readString();

        this.sendUrl = in.readString();
        this.userName = in.readString();
        this.avatarUrl = in.readString();
        this.imType = in.readString();
        this.items = in.readString();
        this.itemId = in.readString();
        this.isShow = in.readString();
        this.isSign = in.readString();
        this.uid = in.readString();
        this.defaultValue = in.readString();
        this.parameter = in.readString();
        this.fontColor = in.readString();
        this.fontSize = in.readString();
        this.imageWidth = in.readString();
        this.imageHeight = in.readString();
        this.marginsTop = in.readString();
        this.onClick = in.readString();
        this.iconUrl = in.readString();
        this.iconType = in.readString();
        this.topLable = in.readString();
        this.fileType = in.readString();
        this.fileUrl = in.readString();
        this.fileSize = in.readString();
        this.state = in.readString();
        this.isCanRetract = in.readString();
        this.defaultAction = in.readString();
        this.pictureURL = in.readString();
        this.hintText = in.readString();
        this.inputType = in.readString();
        this.lableTitle = in.readString();
        this.rightIcon = in.readString();
        this.backgroundColor = in.readString();
        this.requireField = in.readString();
        this.attachFileType = in.readString();
        this.orientation = in.readString();
        // This is the entry count written before the map pairs. Zero skips the loop and yields an
        // empty map; -1 (a null map) skips it and leaves null.
        int size = in.readInt();
        // A negative count becomes null; otherwise the map is presized to the count, so a count of
        // 3 creates a HashMap with initial capacity 3 that the loop then fills with three pairs.
        this.inputRule = size < 0 ? null : new HashMap<String, String>(size);
        // With a count of -1 the loop body never runs, so the null map is never dereferenced.
        for (int i = 0; i < size; i++) {
            String key = in.readString();
            // This local shadows the value field; only the map receives it, while this.value was
            // already set earlier from its own slot in the parcel.
            String value = in.readString();
            // If the parcel held the same key twice, put keeps the later value and the map ends up
            // with fewer entries than the count.
            this.inputRule.put(key, value);
        }
        // Field reads resume here, matching the point where writeToParcel returned to plain
        // strings after the map.
        this.scanReslutId = in.readString();
        this.gravity = in.readString();
        this.leftIconUrl = in.readString();
        this.leftTitle = in.readString();
        this.rightTitle = in.readString();
        this.rightFontColor = in.readString();
        this.rightOnClick = in.readString();
        this.rightIconUrl = in.readString();
        this.rightIconType = in.readString();
        this.leftIconType = in.readString();
        this.plusFunc = in.readString();
        this.title = in.readString();
        this.subTitle = in.readString();
        this.leftShape = in.readString();
        this.textStyle = in.readString();
        this.padding = in.readString();
        this.margins = in.readString();
        this.data = in.readString();
        this.bottomMargin = in.readString();
        this.topMargin = in.readString();
        this.leftMargin = in.readString();
        this.rightMargin = in.readString();
        this.attachFileNullShow = in.readString();
        this.attchFileLabelHide = in.readString();
        this.lableFontColor = in.readString();
        this.valueFontColor = in.readString();
        this.hintCount = in.readString();
        this.videoUrl = in.readString();
        this.progressUrl = in.readString();
        this.progress = in.readString();
        this.isQuickPreview = in.readString();
        this.isShowRight = in.readString();
        this.uploadUrl = in.readString();
        this.deleteUrl = in.readString();
        this.isDelete = in.readString();
        this.titleFontColor = in.readString();
        this.subFontColor = in.readString();
        this.time = in.readString();
        this.dataUrl = in.readString();
        this.subTitleRight = in.readString();
        this.subTitleRightOnClick = in.readString();
        this.subTitleRightIsShow = in.readString();
        this.isShowTopLable = in.readString();
        this.submitOnClick = in.readString();
        this.isImageShow = in.readString();
        this.readIcon = in.readString();
        this.readIconType = in.readString();
        this.likeIcon = in.readString();
        this.likeIconType = in.readString();
        this.collectIcon = in.readString();
        this.collectIconType = in.readString();
        this.shareIcon = in.readString();
        this.shareIconType = in.readString();
        this.readNum = in.readString();
        this.likeNum = in.readString();
        this.likeOnClick = in.readString();
        this.collectOnClick = in.readString();
        this.shareOnClick = in.readString();
        // This is the last read, so the parcel cursor now sits just past this model; that matters
        // when several models are read back to back from one parcel, as in a typed list.
        this.content = in.readString();

    }

    /**
     * The static CREATOR field is required by the Parcelable contract. createFromParcel delegates
     * to the Parcel constructor, and newArray only allocates an array of nulls of the requested
     * length.
     */
    public static final Parcelable.Creator<ComponentsModel> CREATOR = new Parcelable.Creator<ComponentsModel>() {
        @Override
        public ComponentsModel createFromParcel(Parcel source) {
            return new ComponentsModel(source);
        }

        @Override
        public ComponentsModel[] newArray(int size) {
            return new ComponentsModel[size];
        }
    };
}
