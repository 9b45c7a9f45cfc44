/*
 * Builds a vertical form header from a ConfigModel's component list and handles the actions its
 * rows trigger. setComponents walks the components in order, records each one's id, type and label
 * in mapType, and appends the row built by getContentView. Each row is tagged with its component
 * id so later lookups can find it with findViewWithTag. Text, colour, hint, visibility and click
 * values all resolve the same way: a config key taken from the config string is looked up in
 * mapData, and the key itself is used when it is absent. Attachment rows start downloads through
 * DownLoadFile and listen for progress broadcasts. The shared fields downloadType,
 * editDownloadType, attachFiles and the receiver flags carry a click's choice over to the receiver
 * that opens the finished file.
 */
package com.example.risenstapp.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.basiclibery.util.LogUtil;
import com.example.basiclibery.util.PackageUtil;
import com.example.pdfviewerdemo.ScanPDFActivity;
import com.example.risenstapp.MyApplication;
import com.example.risenstapp.R;
import com.example.risenstapp.activity.CommonActivitySupport;
import com.example.risenstapp.activity.ScanPicActivity;
import com.example.risenstapp.activity.WebViewActivity;
import com.example.risenstapp.config.body.formview.ComponentsModel;
import com.example.risenstapp.model.AttachFile;
import com.example.risenstapp.model.ConfigModel;
import com.example.risenstapp.model.FromSubmitConfigModel;
import com.example.risenstapp.network.DownLoadFile;
import com.example.risenstapp.route.ActionUtil;
import com.example.risenstapp.util.Constants;
import com.example.risenstapp.util.StringUtil;
import com.example.risenstapp.util.htmlimg.URLImageGetter;
import com.example.risenstapp.wps.SettingPreference;
import com.example.risenstapp.wps.UseWPS;
import com.example.risenstapp.wps.WPSUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import com.example.risenstapp.util.ReceiverUtil;

/**
 * Must be created with a Context that is both an Activity and a CommonActivitySupport, because
 * clicks, toasts and parameter lookups cast mContext to both types.
 */
public class CustomHeaderView extends LinearLayout {

    private Context mContext;
    /**
     * Maps each component id to its type, id, label, input rule and scan result id, and is filled
     * by setComponents. sendButtonSubmit reads the type to decide whether a referenced row is an
     * editable text row. A repeated id overwrites the earlier entry.
     */
    private Map<String, FromSubmitConfigModel> mapType;
    /**
     * Set at the start of setComponents, before any row listener that uses it can exist.
     */
    private ActionUtil actionUtil;
    /**
     * Holds one entry per attachment whose downloadType or editDownloadType is "4". An item's
     * position in this list is captured by its click listeners as attachPos, and -1 means the item
     * has no entry.
     */
    private ArrayList<AttachFile> attachFiles;
    /**
     * Only used to start the picture viewer for a result; while it is null, the picture-view click
     * starts nothing.
     */
    private Activity activity;
    /**
     * Index into attachFiles of the last attachment sent to the external editor; it is written by
     * both click handlers.
     */
    private int wpsIndex;
    /**
     * Reset to empty at the start of every attachment click, and set to "4" only when a download
     * is started for the external editor. DownLoadReceiveBroadCast reads it when the download
     * finishes to choose between the default opener and UseWPS.
     */
    private String downloadType;
    /**
     * Plays the same role as downloadType, but is set on the edit button's path.
     */
    private String editDownloadType;
    private DownLoadFile downLoadFile;
    /**
     * True while downLoadReceiveBroadCast is registered. Every registration site checks it first,
     * so the receiver is registered at most once, and the receiver clears it after unregistering
     * itself on completion.
     */
    private boolean hasDownLoadReceiveBroadCast = false;
    DownLoadReceiveBroadCast downLoadReceiveBroadCast;
    /**
     * Non-null while the PDF receiver is registered; the receiver sets it back to null after
     * unregistering, so the null check doubles as its registration flag.
     */
    DownLoadPDFReceiveBroadCast pdfReceiveBroadCast;
    /**
     * Static, so it is shared by all instances. It is set to true whenever an attachment is routed
     * to the external editor and is not reset in this class.
     */
    public static boolean isBound = false;
    public UseWPS useWPS;
    /**
     * The attachment row whose PDF download is in progress. It is disabled on click and re-enabled
     * by the PDF receiver, so it cannot start a second download mid-way.
     */
    private View clickingView = null;
    /**
     * Chains to the three-argument constructor, so init runs exactly once whichever constructor is
     * used.
     */
    public CustomHeaderView(Context context) {
        this(context, null);
    }

    public CustomHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Creates the helpers and collections every other method relies on. Vertical orientation
     * stacks rows in the order setComponents adds them.
     */
    private void init(Context context) {
        setOrientation(LinearLayout.VERTICAL);
        mContext = context;
        useWPS = new UseWPS(context);
        mapType = new HashMap<>();
        downLoadFile = new DownLoadFile(context);
        attachFiles = new ArrayList<>();
    }
    /**
     * Expects model.viewDesign.body.formView.components to be non-null. Rows are added in list
     * order. A component whose type getContentView does not recognise yields null and adds no row,
     * but its entry in mapType is still recorded. Calling this again appends more rows rather than
     * replacing the existing ones.
     */
    public void setComponents (ConfigModel model, String topValues, final Map<String,Object> mapData, ActionUtil actionUtil) {
        this.actionUtil = actionUtil;
        List<ComponentsModel> list = model.viewDesign.body.formView.components;
        for (int i=0;i<list.size();i++) {
            FromSubmitConfigModel fromSubmitConfigModel = new FromSubmitConfigModel();
            fromSubmitConfigModel.action = list.get(i).component;
            fromSubmitConfigModel.mFrom = list.get(i).id;
            fromSubmitConfigModel.mTitle = list.get(i).lable;
            fromSubmitConfigModel.inputRule = list.get(i).inputRule;
            fromSubmitConfigModel.scanReslutId = list.get(i).scanReslutId;
            mapType.put(list.get(i).id,fromSubmitConfigModel);
            // The page id comes from the model so the send button can pass it on with its action.
            View temp = getContentView(i,list.get(i), topValues,mapData,model.id);
            if (temp != null) {
                addView(temp);
            }
        }
    }

    /**
     * Builds one row by matching componentsModel.component against fixed type names. Each branch
     * inflates its own layout and fills it from the component, resolving values through mapData,
     * and any other type returns null. Whatever the branch, the row's visibility comes from isShow
     * and its tag is the component id.
     */
    private View getContentView(int id, final ComponentsModel componentsModel, String topValues, final Map<String,Object> mapData,final String pageId) {
        View view = null;
        if ("inputText".equals(componentsModel.component)) {
            view = LayoutInflater.from(mContext).inflate(R.layout.view_timeview, null);
            TextView tvTitle = view.findViewById(R.id.tvTitle);
            TextView tvContent = view.findViewById(R.id.tvContent);
            ImageView ivNext = view.findViewById(R.id.ivNext);
            tvContent.setTextIsSelectable(true);
            tvTitle.setTextColor(getResources().getColor(R.color.txtheadtitlecolor));
            tvContent.setTextColor(getResources().getColor(R.color.txtheadtitlecolor));
            setTextView(tvTitle,componentsModel.lable,mapData);
            String tempValue = null;
            // Same lookup as setTextView, but the result is kept as a string so it can be parsed
            // as HTML. A key found in mapData gives that value; otherwise the key text itself is
            // shown.
            if (!StringUtil.isEmpty(componentsModel.value)) {
                String key = StringUtil.getConfigKey(componentsModel.value);
                if (mapData.containsKey(key)) {
                    tempValue = String.valueOf(mapData.get(key));
                } else {
                    tempValue = key;
                }
            }
            if (!StringUtil.isEmpty(tempValue)) {
                // API 24 and later use the overload with flags, and older releases use the legacy
                // one. Both pass a URLImageGetter bound to tvContent, so inline images load into
                // this view.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    tvContent.setText(Html.fromHtml(tempValue, Html.FROM_HTML_MODE_LEGACY, new URLImageGetter(tvContent, mContext), null));
                } else {
                    tvContent.setText(Html.fromHtml(tempValue, new URLImageGetter(tvContent, mContext), null));
                }
            }
            setTextFontColor(tvTitle,componentsModel.lableFontColor,mapData);
            //可编辑属性为false时，右侧图标不显示
            if (!StringUtil.isEmpty(componentsModel.isEdited)) {
                String key = StringUtil.getConfigKey(componentsModel.isEdited);
                String values = "";
                if (mapData.containsKey(key)) {
                    values = String.valueOf(mapData.get(key));
                } else {
                    values = key;
                }
                values = StringUtil.getString(values);
                if ("false".equals(values)) {
                    tvContent.setTextColor(getResources().getColor(R.color.txtheadtitlecolor));
                    ivNext.setVisibility(View.INVISIBLE);
                }
            }

            // Applied after the editable check, so a configured value colour overrides the default
            // colour set above.
            setTextFontColor(tvContent,componentsModel.valueFontColor,mapData);
            // This inner tag holds the id parsed as HTML; it is separate from the row tag set at
            // the end of getContentView.
            tvContent.setTag(Html.fromHtml(componentsModel.id));
        }
        else if ("inputTextHtml".equals(componentsModel.component)) {//富文本
            // Unlike inputText, the content here is not made selectable, and there is no editable
            // flag or arrow.
            view = LayoutInflater.from(mContext).inflate(R.layout.view_input_text_html, null);
            TextView tvTitle = view.findViewById(R.id.tvTitle);
            TextView tvContent = view.findViewById(R.id.tvContent);
            setTextView(tvTitle,componentsModel.lable,mapData);
            String tempValue = null;
            if (!StringUtil.isEmpty(componentsModel.value)) {
                String key = StringUtil.getConfigKey(componentsModel.value);
                if (mapData.containsKey(key)) {
                    tempValue = String.valueOf(mapData.get(key));
                } else {
                    tempValue = key;
                }
            }
            if (!StringUtil.isEmpty(tempValue)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    tvContent.setText(Html.fromHtml(tempValue, Html.FROM_HTML_MODE_LEGACY, new URLImageGetter(tvContent, mContext), null));
                } else {
                    tvContent.setText(Html.fromHtml(tempValue, new URLImageGetter(tvContent, mContext), null));
                }
            }
            setTextFontColor(tvTitle,componentsModel.lableFontColor,mapData);
            setTextFontColor(tvContent,componentsModel.valueFontColor,mapData);
        }
        else if ("labTitleView".equals(componentsModel.component)) {
            view = LayoutInflater.from(mContext).inflate(R.layout.lab_title_01_view, null);
            TextView labTitle = view.findViewById(R.id.lab_title);
            TextView right_title = view.findViewById(R.id.tv_right_title);
            View labView = view.findViewById(R.id.lab_view);
            // The right-hand title takes its visibility, text, colour and click action from
            // separate component fields. setOnClick attaches no listener when rightOnClick is
            // empty.
            isHideView(right_title,componentsModel.isShowRight,mapData);
            setTextView(labTitle,componentsModel.title,mapData);
            setBackgroundView(labView,componentsModel.leftShape,mapData);
            setTextView(right_title,componentsModel.rightTitle,mapData);
            setTextFontColor(right_title,componentsModel.rightFontColor,mapData);
            setOnClick(right_title,componentsModel.rightOnClick,mapData);
        }
        else if ("inputTextPicture01".equals(componentsModel.component)) {
            view = LayoutInflater.from(mContext).inflate(R.layout.input_text_picture01, null);
            // sendButtonSubmit reads this EditText back. It expects this layout's root to be a
            // RelativeLayout with the EditText as its first child.
            EditText editText = view.findViewById(R.id.ed_content);
            editText.setTextColor(mContext.getResources().getColor(R.color.txtheadtitlecolor));
            setTextViewHint(editText,componentsModel.hintText,mapData);
            setTextView(editText,componentsModel.value,mapData);
        }
        else if ("sendButton".equals(componentsModel.component)) {
            view = LayoutInflater.from(mContext).inflate(R.layout.view_send_button, null);
            Button button = view.findViewById(R.id.bt_send);
            setTextView(button,componentsModel.lable,mapData);
            setTextFontColor(button,componentsModel.fontColor,mapData);
            setBackgroundView(button,componentsModel.backgroundColor,mapData);
            // The listener captures this component, mapData and pageId, so a click submits with
            // the data that was present when the row was built.
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    sendButtonSubmit(componentsModel, mapData, pageId);
                }
            });
        } else if ("check".equals(componentsModel.component)) {
            view = LayoutInflater.from(mContext).inflate(R.layout.view_checkbox, null);
            TextView tvTitle = view.findViewById(R.id.tvTitle);
            tvTitle.setTextColor(getResources().getColor(R.color.txtheadtitlecolor));
            setTextView(tvTitle,componentsModel.lable,mapData);
            LinearLayout checkGroup = view.findViewById(R.id.layout_check);
            checkGroup.setTag(componentsModel.id);
            // String.valueOf turns a null items into "null", so null or empty items yields a
            // single pre-checked box tagged with the component id.
            if ("null".equals(String.valueOf(componentsModel.items)) | "".equals(String.valueOf(componentsModel.items))) {
                CheckBox tempCheckBox = new CheckBox(mContext);
                tempCheckBox.setTag(componentsModel.id);
                tempCheckBox.setChecked(true);
                checkGroup.addView(tempCheckBox);
            } else {
                //使用逗号分割，由于此处的items字段1=[已选]的格式
                //1=[已选]对应选中之后的值加显示的文字
                String[] tempStr = componentsModel.items.split(",");
                // Each item must contain '='; the part before it becomes the tag and the part
                // after it the label. For items "1=A,2=B", two boxes appear, labelled A and B and
                // tagged 1 and 2.
                for (int j=0;j<tempStr.length;j++) {
                    String checkBoxValue = tempStr[j];
                    CheckBox tempCheckBox = new CheckBox(mContext);
                    tempCheckBox.setText(checkBoxValue.split("=")[1]);
                    tempCheckBox.setTextColor(getResources().getColor(R.color.txtheadtitlecolor));
                    tempCheckBox.setTag(checkBoxValue.split("=")[0]);
                    checkGroup.addView(tempCheckBox);
                }
                // value lists the tags to pre-check. With value "2", only box B is checked; tags
                // that match no box are ignored.
                if (!StringUtil.isEmpty(componentsModel.value)) {
                    String[] checked = componentsModel.value.split(",");
                    for (int k=0;k<checked.length;k++) {
                        CheckBox submitCheckBox = (CheckBox) checkGroup.findViewWithTag(checked[k]);
                        if (submitCheckBox != null) {
                            submitCheckBox.setChecked(true);
                        }
                    }
                }
            }
        } else if ("attachFile".equals(componentsModel.component)) {
            view = LayoutInflater.from(mContext).inflate(R.layout.view_attachfile, null);
            RelativeLayout rl_root = view.findViewById(R.id.rl_root);
            TextView tvTitle = view.findViewById(R.id.tvTitle);
            tvTitle.setTextColor(getResources().getColor(R.color.txtheadtitlecolor));
            // "1" hides the label. lableFontColor is parsed directly here, without the mapData
            // lookup the other rows use.
            if ("1".equals(componentsModel.attchFileLabelHide)) {
                tvTitle.setVisibility(GONE);
            }
            if (!StringUtil.isEmpty(componentsModel.lableFontColor)) {
                tvTitle.setTextColor(Color.parseColor(componentsModel.lableFontColor));
            }
            if (!StringUtil.isEmpty(componentsModel.lable)) {
                tvTitle.setText(componentsModel.lable);
            }
            LinearLayout llArrachFile = view.findViewById(R.id.llArrachFile);
            String key = StringUtil.getConfigKey(componentsModel.value);
            // Only a List stored in mapData is treated as attachments; anything else leaves the
            // container empty. Each element of the list must be a Map with string keys.
            if (mapData.containsKey(key)&&(mapData.get(key) instanceof List)) {
                List<Object> list = (List) mapData.get(key);
                // An empty list either hides the container, when attachFileNullShow is "1", or
                // shows a single grey placeholder text.
                if (list == null || list.size() == 0) {
                    if ("1".equals(componentsModel.attachFileNullShow)) {
                        llArrachFile.setVisibility(GONE);
                    } else {
                        TextView textView = new TextView(mContext);
                        textView.setText("无");
                        textView.setTextColor(Color.parseColor("#979797"));
                        LayoutParams textViewParams = new LayoutParams(
                                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                        textView.setLayoutParams(textViewParams);
                        llArrachFile.addView(textView);
                    }
                } if (list != null&&list.size()>0) {
                    for (int i=0;i<list.size();i++) {
                        View rlAttachFileItem = LayoutInflater.from(mContext).inflate(R.layout.view_attachfile_item, null);
                        final Map<String,Object> itemData = (Map<String,Object>) list.get(i);
                        TextView tvAttachFileName = rlAttachFileItem.findViewById(R.id.tvAttachFileName);//文件名
                        TextView tvAttachFileSize = rlAttachFileItem.findViewById(R.id.tvAttachFileSize);//文件大小
                        TextView attachEditFile = rlAttachFileItem.findViewById(R.id.tv_edit);
                        final ImageView iv = rlAttachFileItem.findViewById(R.id.ivIcon);
                        ImageView ivfgx = rlAttachFileItem.findViewById(R.id.ivfgx);
                        // The icon is chosen from the file name by DownLoadFile.getMIMEType.
                        iv.setImageResource(downLoadFile.getMIMEType((String) itemData.get("fileName")));
                        if (itemData.containsKey("fileName")) {
                            tvAttachFileName.setText(Html.fromHtml((String) itemData.get("fileName")).toString());
                        }
                        if (itemData.containsKey("fileSize")) {
                            tvAttachFileSize.setText((CharSequence) itemData.get("fileSize"));
                        }
                        // The divider under the last item is hidden.
                        if (i == list.size()-1 ) {
                            ivfgx.setVisibility(INVISIBLE);
                        }
                        tvAttachFileName.setTextColor(Color.BLUE);
                        tvAttachFileName.setTextSize(15);
                        tvAttachFileName.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);//下划线
                        tvAttachFileName.getPaint().setAntiAlias(true);//抗锯齿
                        // The edit button shows only when isShowEditModelButton is the string "1",
                        // and buttonTitle replaces its text when present.
                        if (itemData.containsKey("isShowEditModelButton")&&"1".equals((String) itemData.get("isShowEditModelButton"))) {
                            attachEditFile.setVisibility(VISIBLE);
                            if (itemData.containsKey("buttonTitle")) {
                                attachEditFile.setText(((String) itemData.get("buttonTitle")).toString());
                            }
                        }
                        llArrachFile.addView(rlAttachFileItem);
                        //Android:downloadType 下载类型：0原app ；1在软件中浏览;2 在浏览器中浏览；4 使用wps
                        int attachPos = -1;
                        // attachPos stays -1 unless either type is "4". In that case the item gets
                        // a new AttachFile with no local path yet, and its position is its index
                        // in attachFiles. For example, a first item with downloadType "0" and
                        // editDownloadType "4" gets attachPos 0.
                        if (itemData.containsKey("downloadType")||itemData.containsKey("editDownloadType")) {
                            if ("4".equals(itemData.get("downloadType"))||"4".equals(itemData.get("editDownloadType"))) {//使用wps完成文件下载打开等操作
                                AttachFile attachFile = new AttachFile();
                                attachFile.fileName = (String) itemData.get("fileName");
                                attachFile.fileUrl = (String) itemData.get("fileUrl");
                                attachFile.isEdit = false;
                                attachPos = attachFiles.size();
                                attachFiles.add(attachFile);
                            }
                        }
                        // A captured copy for the edit listener. It shadows the field of the same
                        // name, which is why the listener writes the field through
                        // CustomHeaderView.this.
                        final int wpsIndex = attachPos;//记录当前的index
                        attachEditFile.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Clearing both types first means the receiver falls back to the
                                // default opener unless this click selects the editor.
                                downloadType = "";
                                editDownloadType = "";
                                if (itemData.containsKey("editDownloadType")) {
                                    if ("4".equals(itemData.get("editDownloadType"))) {
                                        // Proceeds only when the office package named in this
                                        // check is installed; otherwise it shows a toast.
                                        if (PackageUtil.isApkInstalled(mContext, "com.kingsoft.moffice_pro")) {
                                            AttachFile attachFile = attachFiles.get(wpsIndex);
                                            CustomHeaderView.this.wpsIndex =wpsIndex;
                                            // Sets editor state before opening: the save flag is
                                            // cleared, isBound is set, and the user name and edit
                                            // mode are stored through SettingPreference.
                                            Constants.isWpsSave = false;
                                            isBound = true;
                                            SettingPreference settingPreference = new SettingPreference(mContext);
                                            settingPreference.setSettingParam("UserName", MyApplication.getName());
                                            settingPreference.setSettingParam("OpenMode", "EditMode");
                                            // Without a local copy, the edit URL is downloaded,
                                            // and editDownloadType "4" tells the receiver to open
                                            // the result in the editor. With a local copy, the
                                            // file is opened directly according to its type, and
                                            // nothing opens if WPSUtil rejects it.
                                            if (attachFile.localFilePath == null) {
                                                editDownloadType = (String) itemData.get("editDownloadType");
                                                if (!hasDownLoadReceiveBroadCast) {
                                                    hasDownLoadReceiveBroadCast = true;
                                                    downLoadReceiveBroadCast = new DownLoadReceiveBroadCast();
                                                    IntentFilter intentFilter = new IntentFilter();
                                                    intentFilter.addAction("com.download");
                                                    ReceiverUtil.registerAppReceiver(mContext, downLoadReceiveBroadCast,intentFilter);
                                                }
                                                // The size is passed through String.valueOf, so a
                                                // missing editFileSize is sent as the text "null".
                                                downLoadFile.donwloadFile((String) itemData.get("openEditUrl"), (String) itemData.get("fileName"),String.valueOf(itemData.get("editFileSize")));
                                            }else {
                                                if (WPSUtil.IsWPSFile(new File(attachFile.localFilePath))) {
                                                    if (WPSUtil.isPDFFile(attachFile.localFilePath)) {
                                                        useWPS.openPDFDoc(attachFile.localFilePath);
                                                    } else if (WPSUtil.isPptFile(attachFile.localFilePath)) {
                                                        useWPS.openPresentation(attachFile.localFilePath);
                                                    } else if (WPSUtil.isExcelFile(attachFile.localFilePath)) {
                                                        useWPS.openWorkBook(attachFile.localFilePath);
                                                    } else {
                                                        useWPS.openDocument(attachFile.localFilePath);
                                                    }
                                                }
                                            }
                                        } else {
                                            ((CommonActivitySupport) mContext).toast("暂未安装wps编辑软件");
                                        }
                                    }
                                }
                            }
                        });
                        // index and attachIndex are captured for the row listener and for the
                        // auto-open check below.
                        final int index = i;
                        final int attachIndex = attachPos;
                        rlAttachFileItem.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View view1) {
                                downloadType = "";
                                editDownloadType = "";
                                // The row click picks its behaviour from downloadType. A missing
                                // key downloads through the general receiver, which then uses the
                                // default opener.
                                if (itemData.containsKey("downloadType")) {
                                    // An empty downloadType takes the PDF path. The value must be
                                    // a CharSequence or null, or the cast throws.
                                    if (TextUtils.isEmpty((CharSequence) itemData.get("downloadType"))) {
                                        if (pdfReceiveBroadCast == null) {
                                            pdfReceiveBroadCast = new DownLoadPDFReceiveBroadCast();
                                            IntentFilter intentFilter = new IntentFilter();
                                            intentFilter.addAction("com.download");
                                            ReceiverUtil.registerAppReceiver(mContext, pdfReceiveBroadCast,intentFilter);
                                        }
                                        downLoadFile.donwloadFile((String) itemData.get("fileUrl"), (String) itemData.get("fileName"),String.valueOf(itemData.get("fileSize")));
                                        // The row stays disabled until DownLoadPDFReceiveBroadCast
                                        // sees the download complete.
                                        clickingView = rlAttachFileItem;
                                        clickingView.setEnabled(false);
                                    } else if ("1".equals(itemData.get("downloadType"))) {
                                        Intent intent = new Intent(mContext,ScanPicActivity.class);
                                        if (componentsModel.pictureURL == null) {
                                            intent.putExtra("pictureURL",(String) itemData.get("fileUrl"));
                                            if ("1".equals(componentsModel.attachFileType)) {
                                                intent.putExtra("temp","1");
                                                intent.putExtra("orientation",componentsModel.orientation);
                                            }
                                            intent.putExtra("inputTag",componentsModel.id);
                                        } else {
                                            intent.putExtra("pictureURL",componentsModel.pictureURL);
                                            intent.putExtra("inputTag",componentsModel.id);
                                        }
                                        if (activity != null) {
                                            activity.startActivityForResult(intent,666);
                                        }
                                    } else if ("0".equals(itemData.get("downloadType"))) {
                                        if (attachIndex >= 0) {//当更新或者第二次点击时，直接打开当前的本地文件
                                            AttachFile attachFile = attachFiles.get(attachIndex);
                                            if (attachFile.localFilePath != null) {
                                                downLoadFile.openDonwload(attachFile.localFilePath);
                                            } else {
                                                if (!hasDownLoadReceiveBroadCast) {
                                                    hasDownLoadReceiveBroadCast = true;
                                                    downLoadReceiveBroadCast = new DownLoadReceiveBroadCast();
                                                    IntentFilter intentFilter = new IntentFilter();
                                                    intentFilter.addAction("com.download");
                                                    ReceiverUtil.registerAppReceiver(mContext, downLoadReceiveBroadCast,intentFilter);
                                                }
                                                downLoadFile.donwloadFile((String) itemData.get("fileUrl"), (String) itemData.get("fileName"),String.valueOf(itemData.get("fileSize")));
                                            }
                                        } else {
                                            if (!hasDownLoadReceiveBroadCast) {
                                                hasDownLoadReceiveBroadCast = true;
                                                downLoadReceiveBroadCast = new DownLoadReceiveBroadCast();
                                                IntentFilter intentFilter = new IntentFilter();
                                                intentFilter.addAction("com.download");
                                                ReceiverUtil.registerAppReceiver(mContext, downLoadReceiveBroadCast,intentFilter);
                                            }
                                            downLoadFile.donwloadFile((String) itemData.get("fileUrl"), (String) itemData.get("fileName"),String.valueOf(itemData.get("fileSize")));
                                        }
                                    } else if ("2".equals(itemData.get("downloadType"))) {
                                        Intent intent = new Intent(mContext,WebViewActivity.class);
                                        intent.putExtra("title", (String) itemData.get("fileName"));
                                        intent.putExtra("url", (String) itemData.get("fileUrl"));
                                        mContext.startActivity(intent);
                                    } else if ("4".equals(itemData.get("downloadType")) && attachIndex >= 0) {
                                        if (PackageUtil.isApkInstalled(mContext, "com.kingsoft.moffice_pro")) {
                                            AttachFile attachFile = attachFiles.get(attachIndex);
                                            CustomHeaderView.this.wpsIndex = attachIndex;
                                            Constants.isWpsSave = false;
                                            isBound = true;
                                            SettingPreference settingPreference = new SettingPreference(mContext);
                                            settingPreference.setSettingParam("UserName", MyApplication.getName());
                                            settingPreference.setSettingParam("OpenMode", "EditMode");
                                            if (attachFile.localFilePath == null) {
                                                downloadType = (String) itemData.get("downloadType");
                                                if (!hasDownLoadReceiveBroadCast) {
                                                    hasDownLoadReceiveBroadCast = true;
                                                    downLoadReceiveBroadCast = new DownLoadReceiveBroadCast();
                                                    IntentFilter intentFilter = new IntentFilter();
                                                    intentFilter.addAction("com.download");
                                                    ReceiverUtil.registerAppReceiver(mContext, downLoadReceiveBroadCast,intentFilter);
                                                }
                                                downLoadFile.donwloadFile((String) itemData.get("fileUrl"), (String) itemData.get("fileName"),String.valueOf(itemData.get("fileSize")));
                                                LogUtil.e("attachFile","TEst");
                                            }else {
                                                if (WPSUtil.IsWPSFile(new File(attachFile.localFilePath))) {
                                                    if (WPSUtil.isPDFFile(attachFile.localFilePath)) {
                                                        useWPS.openPDFDoc(attachFile.localFilePath);
                                                    } else if (WPSUtil.isPptFile(attachFile.localFilePath)) {
                                                        useWPS.openPresentation(attachFile.localFilePath);
                                                    } else if (WPSUtil.isExcelFile(attachFile.localFilePath)) {
                                                        useWPS.openWorkBook(attachFile.localFilePath);
                                                    } else {
                                                        useWPS.openDocument(attachFile.localFilePath);
                                                    }
                                                }
                                            }
                                        } else {
                                            ((CommonActivitySupport) mContext).toast("暂未安装wps编辑软件");
                                        }
                                    }
                                } else {
                                    if (!hasDownLoadReceiveBroadCast) {
                                        hasDownLoadReceiveBroadCast = true;
                                        downLoadReceiveBroadCast = new DownLoadReceiveBroadCast();
                                        IntentFilter intentFilter = new IntentFilter();
                                        intentFilter.addAction("com.download");
                                        ReceiverUtil.registerAppReceiver(mContext, downLoadReceiveBroadCast,intentFilter);
                                    }
                                    downLoadFile.donwloadFile((String) itemData.get("fileUrl"), (String) itemData.get("fileName"),String.valueOf(itemData.get("fileSize")));
                                    LogUtil.e("attachFile","TEst");
                                }
                            }
                        });
                        // Auto-opens only the first attachment, and only after its listener is in
                        // place, so that item opens as soon as the row is built.
                        if ("1".equals(componentsModel.attachFileType)) {
                            if (index == 0) {
                                LogUtil.e("CustomXmlListView","attachFileType=="+componentsModel.attachFileType);
                                rlAttachFileItem.performClick();
                            }
                        }

                    }
                }
            }
        }
        // Applied to the whole row last, so isShow can hide any component type. The id tag is what
        // findViewWithTag in sendButtonSubmit matches.
        if (view != null) {
            isHideView(view,componentsModel.isShow,mapData);
            view.setTag(componentsModel.id);
        }
        return view;
    }
    /**
     * 提交事件
     * @param componentsModel 表单配置json的模型
     * @param mapData  外部传递配置文件的map
     * @param pageId 页面id
     */
    private void sendButtonSubmit(ComponentsModel componentsModel, Map<String, Object> mapData, String pageId) {
        // onClick is resolved once through mapData, like the other values. The result is the
        // action string that the later steps rewrite.
        String onclickValue = StringUtil.getConfigKey(componentsModel.onClick);
        if (mapData.containsKey(onclickValue)) {
            onclickValue = String.valueOf(mapData.get(onclickValue));
        }
        // Entries from index 2 onward are parameters of the form name=value; the first two entries
        // are left untouched.
        String[] values = actionUtil.subTxtArray(onclickValue);
        String require = componentsModel.requireField;
        if (values.length>2) {
            for (int i = 2; i < values.length; i++) {
                LogUtil.e("CustomHeaderView","==="+values[i]);
                if (values[i].indexOf("=") == -1) {//表示此处是方法的键值对，格式错误
                    //注意在表单view详情的onclick字段关于打开图片加载器的地址需要加parms判断
                    if (!onclickValue.contains("openWebView")) {
                        ((CommonActivitySupport) mContext).toast("按钮的键值对格式错误,缺少\"=\"符号");
                        // A parameter without '=' aborts the submit with a toast, unless the
                        // action contains openWebView, in which case the parameter is kept as it
                        // is.
                        return;
                    }

                } else {
                    // A value like [this.remark] refers to another row. For "note=[this.remark]"
                    // the id is remark and the row tagged remark is looked up. If that row is an
                    // inputTextPicture01, its text replaces "[this.remark]" in the action, and
                    // empty text aborts with a toast.
                    if (values[i].contains("this")) {
                        String tempStr = values[i].split("=")[1].replace("[this.","").replace("]","");
                        // The cast assumes that any row tagged with this id has a RelativeLayout
                        // root.
                        RelativeLayout view = (RelativeLayout) findViewWithTag(tempStr);
                        if (view != null) {
                            if (mapType.containsKey(tempStr)) {
                                if ("inputTextPicture01".equals(mapType.get(tempStr).action)) {
                                    EditText editText = (EditText) view.getChildAt(0);
                                    if (StringUtil.isEmpty(editText.getText().toString())) {
                                        ((CommonActivitySupport) mContext).toast("内容不能为空！");
                                        return;
                                    } else {
                                        onclickValue = onclickValue.replace(values[i].split("=")[1], editText.getText().toString());
                                    }
                                }
                            }
                        }
                    }
                    // Each well-formed parameter is also passed through the activity's
                    // getCommonIntentValue, and its occurrence in the action string is replaced by
                    // the result.
                    String result = ((CommonActivitySupport) mContext).getCommonIntentValue(values[i]);
                    onclickValue = onclickValue.replace(values[i], result);
                }
            }
        }
        // openRSView actions go to getConfigInfo, an empty action gives an error toast, and
        // anything else runs through setOnclick with the page id. Both paths use the onclickItemId
        // extra from the hosting activity's intent.
        if (onclickValue.contains("openRSView")) {
            actionUtil.getConfigInfo(onclickValue,((Activity)mContext).getIntent().getStringExtra("onclickItemId"));
        }
        else if ("".equals(onclickValue)) {
            ((CommonActivitySupport) mContext).toast("参数配置错误!");
        } else {
            actionUtil.setOnclick(onclickValue,((Activity)mContext).getIntent().getStringExtra("onclickItemId"),null,"","",pageId);
        }
    }


    /**
     * The config key from data is looked up in mapData and its value shown via String.valueOf, so
     * a stored null shows as "null". If the key is absent, the key itself is shown, and empty data
     * leaves the text unchanged.
     */
    private void setTextView(TextView textView,String data,Map<String,Object> mapData) {
        if (!StringUtil.isEmpty(data)) {
            String tempDate = StringUtil.getConfigKey(data);
            if (mapData.containsKey(tempDate)) {
                textView.setText(String.valueOf(mapData.get(tempDate)));
            } else {
                textView.setText(tempDate);
            }
        }
    }

    /**
     * Same lookup as setTextView, applied to the hint instead of the text.
     */
    private void setTextViewHint(TextView textView,String data,Map<String,Object> mapData) {
        if (!StringUtil.isEmpty(data)) {
            String tempDate = StringUtil.getConfigKey(data);
            if (mapData.containsKey(tempDate)) {
                textView.setHint(String.valueOf(mapData.get(tempDate)));
            } else {
                textView.setHint(tempDate);
            }
        }
    }

    /**
     * Same lookup, followed by Color.parseColor. That call throws IllegalArgumentException for
     * strings it cannot parse, so colour values must be in a form such as #RRGGBB.
     */
    private void setTextFontColor(TextView textView,String data,Map<String,Object> mapData) {
        if (!StringUtil.isEmpty(data)) {
            String tempDate = StringUtil.getConfigKey(data);
            if (mapData.containsKey(tempDate)) {
                textView.setTextColor(Color.parseColor(String.valueOf(mapData.get(tempDate))));
            } else {
                textView.setTextColor(Color.parseColor(tempDate));
            }
        }
    }

    /**
     * Only the exact string "false" hides the view, using GONE. Any other value, including "true"
     * or "0", shows it. Empty data leaves the visibility as it is.
     */
    private void isHideView(View view,String data,Map<String,Object> mapData) {
        if (!StringUtil.isEmpty(data)) {
            String tempDate = StringUtil.getConfigKey(data);
            if (mapData.containsKey(tempDate)) {
                view.setVisibility("false".equals(String.valueOf(mapData.get(tempDate)))?View.GONE:View.VISIBLE);
            } else {
                view.setVisibility("false".equals(tempDate)?View.GONE:View.VISIBLE);
            }
        }
    }

    /**
     * Same lookup and parse rules as setTextFontColor, applied to the background colour.
     */
    private void setBackgroundView(View view,String data,Map<String,Object> mapData) {
        if (!StringUtil.isEmpty(data)) {
            String tempDate = StringUtil.getConfigKey(data);
            if (mapData.containsKey(tempDate)) {
                view.setBackgroundColor(Color.parseColor(String.valueOf(mapData.get(tempDate))));
            } else {
                view.setBackgroundColor(Color.parseColor(tempDate));
            }
        }
    }

    /**
     * Resolves the action once, when the listener is set, not on each click. Unlike
     * sendButtonSubmit, it does no parameter rewriting and calls the setOnclick overload without a
     * page id.
     */
    private void setOnClick(View view, String data, final Map<String, Object> mapData) {
        if (!StringUtil.isEmpty(data)) {
            String tempDate = StringUtil.getConfigKey(data);
            final String value = mapData.containsKey(tempDate)?String.valueOf(mapData.get(tempDate)):tempDate;
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (value.contains("openRSView")) {
                        actionUtil.getConfigInfo(value, ((Activity)mContext).getIntent().getStringExtra("onclickItemId"));
                    } else {
                        actionUtil.setOnclick(value, ((Activity)mContext).getIntent().getStringExtra("onclickItemId"),null,"","");
                    }
                }
            });
        }
    }

    /**
     * General download receiver. The attachment clicks register it for the com.download action,
     * guarded by hasDownLoadReceiveBroadCast.
     */
    public class DownLoadReceiveBroadCast extends BroadcastReceiver {
        public DownLoadReceiveBroadCast(){
        }
        @Override
        public void onReceive(Context context, Intent intent) {
            // data is the progress as a double. A value of 1 or more means finished, and earlier
            // broadcasts are only logged. The fileUrl extra is used as the path of the downloaded
            // file.
            double d = intent.getDoubleExtra("data", 0);
            LogUtil.d("CustomXmlListView", "donwload" + d+"%"+intent.getStringExtra("fileUrl"));
            String fileUrl = intent.getStringExtra("fileUrl");
            if (d>=1) {
                hideProgress();
                // When both types are empty, as each click leaves them unless it chose the editor,
                // the default opener is used. If either is "4", the file goes to UseWPS by type,
                // and a file that WPSUtil rejects is not opened.
                if (TextUtils.isEmpty(downloadType)&&TextUtils.isEmpty(editDownloadType)) {
                    downLoadFile.openDonwload(fileUrl);
                } else {//使用第三方wps软件完成文件的操作
                    if ("4".equals(downloadType)||"4".equals(editDownloadType)) {
                        if (WPSUtil.IsWPSFile(new File(fileUrl))) {
                            if (WPSUtil.isPDFFile(fileUrl)) {
                                useWPS.openPDFDoc(fileUrl);
                            } else if (WPSUtil.isPptFile(fileUrl)) {
                                useWPS.openPresentation(fileUrl);
                            } else if (WPSUtil.isExcelFile(fileUrl)) {
                                useWPS.openWorkBook(fileUrl);
                            } else {
                                useWPS.openDocument(fileUrl);
                            }
                        }
                    }
                }
                // Unregistering and clearing the flag together let the next click register a fresh
                // receiver.
                mContext.unregisterReceiver(downLoadReceiveBroadCast);
                hasDownLoadReceiveBroadCast = false;
            }
        }
    }

    /**
     * Receives the message that hideProgress posts. Its dispatchMessage only defers to Handler's
     * own, and it is bound to the looper of the thread that creates this view.
     */
    Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
        }
    };

    /**
     * PDF receiver for rows whose downloadType is empty. It shares the com.download action with
     * the general receiver, so each registered receiver sees every progress broadcast.
     */
    public class DownLoadPDFReceiveBroadCast extends BroadcastReceiver {
        public DownLoadPDFReceiveBroadCast(){
        }
        @Override
        public void onReceive(Context context, Intent intent) {
            //接收广播的操作，即下载进度
            double d = intent.getDoubleExtra("data", 0);
            Log.d("CustomXmlListView", "donwload" + d+"%"+intent.getStringExtra("fileUrl"));
            String fileUrl = intent.getStringExtra("fileUrl");
            // On completion it re-enables the clicked row, unregisters itself and clears
            // pdfReceiveBroadCast so a later click can register again. It then opens the file in
            // ScanPDFActivity only when the path ends in .pdf.
            if (d>=1) {
                hideProgress();
                if (clickingView != null) {
                    clickingView.setEnabled(true);
                }
                mContext.unregisterReceiver(this);
                pdfReceiveBroadCast = null;
                if (fileUrl.endsWith(".pdf")) {
                    Intent intentpdf = new Intent(mContext, ScanPDFActivity.class);
                    intentpdf.putExtra("filePaths",fileUrl);
                    context.startActivity(intentpdf);
                }
            }
        }
    }

    /**
     * Waits 2000 ms on a Timer thread, then posts message 1 to handler and cancels the timer so
     * its thread ends. The Handler delivers the message on its own looper thread.
     */
    private void hideProgress() {
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(1);
                timer.cancel();
            }
        },2000);
    }
}
