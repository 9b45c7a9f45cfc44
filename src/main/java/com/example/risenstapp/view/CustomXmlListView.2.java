package com.example.risenstapp.view;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.example.basiclibery.image.ShowImageUtil;
import com.example.basiclibery.util.LogUtil;
import com.example.basiclibery.util.PackageUtil;
import com.example.basiclibery.util.WindowsManagerUtil;
import com.example.risenstapp.MyApplication;
import com.example.risenstapp.R;
import com.example.risenstapp.activity.CommonActivitySupport;
import com.example.risenstapp.activity.FromActivity;
import com.example.risenstapp.activity.PushFromActivity;
import com.example.risenstapp.activity.ScanPicActivity;
import com.example.risenstapp.activity.SelectActivity;
import com.example.risenstapp.activity.SelectMuchActivity;
import com.example.risenstapp.activity.ShowImagActivity;
import com.example.risenstapp.activity.ShowPicActivity;
import com.example.risenstapp.activity.WebViewActivity;
import com.example.risenstapp.api.IndexDictionaries;
import com.example.risenstapp.config.body.formview.ComponentsModel;
import com.example.risenstapp.model.AttachFile;
import com.example.risenstapp.model.PictureModel;
import com.example.risenstapp.network.DownLoadFile;
import com.example.risenstapp.network.UploadFile;
import com.example.risenstapp.route.ActionUtil;
import com.example.risenstapp.util.AnalyseJsonUtil;
import com.example.risenstapp.util.AudioRecoderUtils;
import com.example.risenstapp.util.Constants;
import com.example.risenstapp.util.StringToListMap;
import com.example.risenstapp.util.StringUtil;
import com.example.risenstapp.util.htmlimg.URLImageGetter;
import com.example.risenstapp.view.timeselector.TimeSelector;
import com.example.risenstapp.wps.SettingPreference;
import com.example.risenstapp.wps.UseWPS;
import com.example.risenstapp.wps.WPSUtil;
import com.lljjcoder.style.citylist.Toast.ToastUtils;
import com.lorvinia.zxinglibrary.TCMipcaActivityCapture;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A vertical form container that builds its rows from component config. It acts as the callback
 * target for photo, picture, head-bar and activity-data events raised by the host activities.
 */
public class CustomXmlListView<T> extends LinearLayout implements  FromActivity.PhotoPath,
        PushFromActivity.PhotoPath, XCFlowLayout.OnItemClick, ShowImagActivity.PictureDeal,
        FromActivity.HeadBarOnClick, ActionUtil.ChangeActivityData, FromActivity.HeadBarBackOnClick,
        ShowPicActivity.PictureDealXc {
    UploadFile uploadFile;
    Activity mContext;
    LinearLayout llUploadFile;
    TextView textView;
    TextView tvJsr;
    AudioRecoderUtils mAudioRecoderUtils;
    LinearLayout llUploadVoice;
    AlertDialog adVolume;
    File voiceFile;
    WindowsManagerUtil wmUtil;
    StringToListMap listMap;
    DownLoadFile downLoadFile;
    MediaPlayer mMediaPlayer;
    Map<View, File> voices;
    LinearLayout llPro;
    ActionUtil actionUtil;
    String province;
    String city;
    String district;
    /**
     * Plain-text display value of every built row, keyed by its mFrom field name.
     */
    Map<String, String> layoutMap = new HashMap<>();

    String strJsrId = "";
    String attatfile = "";
    String attatvoice = "";

    CustomXmlListView<T>.DownLoadReceiveBroadCast downLoadReceiveBroadCast;

    //    抄送人参数值
    public Map<String, TextView> peopleMapText;
    //    附件下载参数
    private ArrayList<AttachFile> attachFiles;
    private IndexDictionaries dictionaries;
    private XCFlowLayout xcflowLayout;
    private TextView tvContent;
    private String xfYunTag;

    //    上传图片/文件URL地址
    private String uploadUrl;
    //    删除图片/文件URL地址
    private String deleteUrl;
    //    当前为图片上传还是文件类型
    private String uploadType;
    private static String UPLOADTYPE_PICTURE;
    private static String UPLOADTYPE_FILE;
    private static String UPLOADTYPE_PICTURE_LIST;
    private static final String TAG;

    private String xcFlowLayoutId;
    //    是否允许删除
    private boolean isDelete;
    //  所有新增的XCFlowLayout
    private Map<String, XCFlowLayout> xcFlowLayoutMap;

    private String editDownloadType;
    private String downloadType;
    private Map<String, List<PictureModel>> picMap;
    private View clickingView;
    public Map<String, String> peopleMapValue;

    public UseWPS useWPS;
    private int wpsIndex;
    public CustomXmlListView<T>.DownLoadPDFReceiveBroadCast pdfReceiveBroadCast;
    /**
     * Guards the single registration of the shared "com.download" receiver.
     */
    private boolean hasDownLoadReceiveBroadCast;

    /**
     * Builds one form row for a component and returns it tagged with mFrom, or null for an
     * unrecognised type. The first branches dispatch on viewType and the later ones on
     * components.component. Several branches also write shared fields such as attatfile,
     * tvContent, xcflowLayout, uploadType and the people maps, so building order matters.
     */
    private View getContentView(int requestCode,
                                String viewType,
                                String mFrom,
                                final String mFromContent,
                                final String mTitle,
                                String enable,
                                final String items,
                                String lines,
                                String uid,
                                String gravity,
                                final String parameter,
                                String defaultAction,
                                String pictureURL,
                                String titleColor,
                                String hint,
                                String inputType,
                                final ComponentsModel components,
                                Map<String, Object> objectMap,
                                String mJsonHave) {

        // Every row records its display value under mFrom as plain text, with HTML markup
        // stripped; for example "<b>a</b>" becomes "a". A null content is recorded as "无". This
        // happens before the type branches, so it also applies to unknown viewTypes.
        if (mFromContent == null) {
            layoutMap.put(mFrom, "无");
        } else {
            layoutMap.put(mFrom, Html.fromHtml(mFromContent).toString());
        }
        // Single-line rows are fixed at 50 dp high.
        LayoutParams mLayoutItem = new LayoutParams(LayoutParams.MATCH_PARENT, wmUtil.dip2px(50));
        //     界面标题+文本内容框，以下是时间选择
        View view = null;
        if ("inputDateTime".equals(viewType)) {
            view = LayoutInflater.from(mContext).inflate(R.layout.view_timeview, null);
            final TextView title = (TextView) view.findViewById(R.id.tvTitle);
            title.setTextColor(getResources().getColor(R.color.txtheadtitlecolor));
            ImageView ivNext = (ImageView) view.findViewById(R.id.ivNext);
            final TextView tvContent = (TextView) view.findViewById(R.id.tvContent);
            tvContent.setTextColor(getResources().getColor(R.color.txtheadtitlecolor));
            // Both the ASCII ':' and the full-width '：' are stripped from the title to build the
            // hint. For example, "开始时间：" gives "请选择开始时间".
            tvContent.setHint("请选择" + mTitle.replace(":", "").replace("：", ""));
            title.setText(Html.fromHtml(mTitle));

            // String.valueOf(null) is "null", so this test skips both a null content and the
            // literal text "null".
            if (!"null".equals(String.valueOf(mFromContent))) {
                tvContent.setText(mFromContent);
            }
            // The content view is tagged with the Spanned produced from mFrom, not the String. The
            // whole row gets the String tag at the end of the method.
            tvContent.setTag(Html.fromHtml(mFrom));
            view.setLayoutParams(mLayoutItem);
            if ("false".equals(enable)) {
                tvContent.setTextColor(Color.parseColor("#878787"));
                ivNext.setVisibility(INVISIBLE);
            } else {
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        timeSelected(tvContent, tvContent.getText().toString());
                    }
                });
            }

        } else if ("inputDate".equals(viewType)) {
            //inputDate表示选择日期
            view = LayoutInflater.from(mContext).inflate(R.layout.view_timeview, null);
            final TextView title = (TextView) view.findViewById(R.id.tvTitle);
            title.setTextColor(getResources().getColor(R.color.txtheadtitlecolor));
            final ImageView ivNext = (ImageView) view.findViewById(R.id.ivNext);
            final TextView tvContent = (TextView) view.findViewById(R.id.tvContent);
            tvContent.setHint("请选择" + mTitle.replace(":", "").replace("：", ""));
            tvContent.setTextColor(getResources().getColor(R.color.txtheadtitlecolor));
            title.setText(Html.fromHtml(mTitle));
            if (!"null".equals(String.valueOf(mFromContent))) {
                tvContent.setText(mFromContent);
            }

            doView(components, view, ivNext, tvContent);

            tvContent.setTag(Html.fromHtml(mFrom));
            view.setLayoutParams(mLayoutItem);

            if ("false".equals(enable)) {
                tvContent.setTextColor(Color.parseColor("#878787"));
                ivNext.setVisibility(INVISIBLE);
            } else {
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        timeSelected(tvContent, tvContent.getText().toString(), TimeSelector.MODE.YMD);
                    }
                });
            }
        } else if ("inputArea".equals(viewType)) {//inputArea表示选择区域
            view = LayoutInflater.from(mContext).inflate(R.layout.view_timeview, null);
            final TextView title = (TextView) view.findViewById(R.id.tvTitle);
            title.setTextColor(getResources().getColor(R.color.txtheadtitlecolor));
            final ImageView ivNext = (ImageView) view.findViewById(R.id.ivNext);
            final TextView tvContent = (TextView) view.findViewById(R.id.tvContent);
            tvContent.setHint("请选择" + mTitle.replace(":", "").replace("：", ""));
            tvContent.setTextColor(getResources().getColor(R.color.txtheadtitlecolor));
            title.setText(Html.fromHtml(mTitle));
            // Area content is '*'-separated segments of "name#code". Only the text before each '#'
            // is kept. For example, "A#1*B#2*C#3" shows "ABC" and sets province A, city B,
            // district C. Every segment needs a '#', and at least three segments are read.
            if (!"null".equals(String.valueOf(mFromContent)) && mFromContent.contains("*") && mFromContent.contains("#")) {
                String item[] = mFromContent.split("\\*");
                StringBuilder builder = new StringBuilder();
                for (int i = 0; i < item.length; i++) {
                    item[i] = item[i].substring(0, item[i].indexOf("#"));
                    builder.append(item[i]);
                }
                // province, city and district are fields shared by every inputArea row. The click
                // handler reads them when clicked, so it sees the values parsed by the last
                // inputArea row built.
                province = item[0];
                city = item[1];
                district = item[2];

                tvContent.setText(builder.toString());
            }

            doView(components, view, ivNext, tvContent);

            tvContent.setTag(Html.fromHtml(mFrom));
            view.setLayoutParams(mLayoutItem);

            if ("false".equals(enable)) {
                tvContent.setTextColor(Color.parseColor("#878787"));
                ivNext.setVisibility(INVISIBLE);
            } else {
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        areaSelect(tvContent, province, city, district);
                    }
                });
            }
        } else if ("inputDialog".equals(viewType)) {
            final String mFrom2 = mFrom;
            final TextView tvContent;
            view = LayoutInflater.from(mContext).inflate(R.layout.view_timeview, null);
            TextView title = (TextView) view.findViewById(R.id.tvTitle);
            title.setTextColor(getResources().getColor(R.color.txtheadtitlecolor));
            final ImageView ivNext = (ImageView) view.findViewById(R.id.ivNext);
            tvContent = (TextView) view.findViewById(R.id.tvContent);
            tvContent.setTextColor(getResources().getColor(R.color.txtheadtitlecolor));
            tvContent.setHint("请选择" + mTitle.replace(":", "").replace("：", ""));
            title.setText(Html.fromHtml(mTitle));
            // Content of the form "value=text" shows only the text after '='. peopleMapValue then
            // records the displayed text under mFrom, or the entry is removed when the content is
            // empty.
            if (!StringUtil.isEmpty(String.valueOf(mFromContent))) {//如果fromContent不为空
                if (mFromContent.contains("=")) {
                    String item[] = mFromContent.split("=");
                    tvContent.setText(item[1]);
                } else {
                    tvContent.setText(mFromContent);
                }
                peopleMapValue.put(mFrom, tvContent.getText().toString().trim());
            } else {
                peopleMapValue.remove(mFrom);
            }

            doView(components, view, ivNext, tvContent);

            tvContent.setTag(Html.fromHtml(mFrom));
            view.setLayoutParams(mLayoutItem);

            if ("false".equals(enable)) {
                tvContent.setTextColor(Color.parseColor("#878787"));
                ivNext.setVisibility(INVISIBLE);
            } else {
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // items must be "value=text" pairs separated by ','. For example,
                        // "1=男,2=女" gives texts [男, 女] and values [1, 2]. A pair without '='
                        // raises a toast and leaves null at its position, and the dialog is still
                        // shown.
                        if (!"null".equals(String.valueOf(items)) & !"".equals(String.valueOf(items))) {
                            String texts[] = new String[items.split(",").length];
                            String values[] = new String[items.split(",").length];
                            String values1[] = items.split(",");
                            for (int i = 0; i < values1.length; i++) {
                                if (values1[i].indexOf("=") == -1) {
                                    ((CommonActivitySupport) mContext).toast("数据源格式有误");
                                } else {
                                    texts[i] = values1[i].split("=")[1];
                                    values[i] = values1[i].split("=")[0];
                                }
                            }
                            alertDialog("请选择" + mTitle.replace(":", "").replace("：", ""), tvContent, texts, mFrom2, values);
                        } else {
                            ((CommonActivitySupport) mContext).toast("无数据源");
                        }
                    }
                });
            }
        } else if ("inputTextarea".equals(viewType)) {
            view = LayoutInflater.from(mContext).inflate(R.layout.view_edtview, null);
            final TextView title = (TextView) view.findViewById(R.id.tvTitle);
            final EditText edtContent = (EditText) view.findViewById(R.id.tvContent);
            title.setTextColor(getResources().getColor(R.color.txtheadtitlecolor));
            edtContent.setTextColor(getResources().getColor(R.color.txtheadtitlecolor));
            title.setText(Html.fromHtml(mTitle));
            edtContent.setHint("请输入");

            if (!TextUtils.isEmpty(titleColor)) {
                title.setTextColor(Color.parseColor(titleColor));
            }
            // lableFontColor is applied after titleColor, so it wins when both are set.
            if (!StringUtil.isEmpty(components.lableFontColor)) {
                title.setTextColor(Color.parseColor(components.lableFontColor));
            }
            if (!TextUtils.isEmpty(hint)) {
                edtContent.setHint(hint);
            }
            // Only the value "number" changes the keyboard; any other inputType keeps the layout
            // default.
            if (!TextUtils.isEmpty(inputType) && "number".equals(inputType)) {
                edtContent.setInputType(InputType.TYPE_CLASS_NUMBER);
            }
            if (!TextUtils.isEmpty(mFromContent)) {
                edtContent.setText(Html.fromHtml(mFromContent));
            }
            if (!TextUtils.isEmpty(lines)) {
                // lines must be a decimal integer; Integer.valueOf throws NumberFormatException on
                // anything else.
                edtContent.setMinLines(Integer.valueOf(lines));
            }
            if (gravity != null) {
                if ("top".equals(gravity)) {
                    edtContent.setGravity(Gravity.TOP);
                } else if ("center".equals(gravity)) {
                    edtContent.setGravity(Gravity.CENTER);
                } else if ("bottom".equals(gravity)) {
                    edtContent.setGravity(Gravity.BOTTOM);
                }
            }

            edtContent.setTag(mFrom);
            // Remembers which textarea last gained focus. The value is kept when focus is lost.
            edtContent.setOnFocusChangeListener(new OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        xfYunTag = mFrom;
                    }
                }
            });
        } else if ("inputWebView".equals(viewType)) {
            view = LayoutInflater.from(mContext).inflate(R.layout.view_webview, null);
            WebView webView = (WebView) view.findViewById(R.id.web);
            Integer.parseInt(lines);
            webView.loadUrl(mFromContent);
            // Returning true after loadUrl keeps followed links inside this WebView instead of
            // handing them to another app.
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    view.loadUrl(url);
                    return true;
                }
            });

            webView.setTag(mFrom);
        } else if ("labTitleView".equals(viewType)) {
            FLabTitleView labTitleView = new FLabTitleView(mContext, this, components);
            view = labTitleView.getView();
            view.setTag(mFrom);
        } else if ("inputText".equals(viewType)) {//lable文本输入框
            view = LayoutInflater.from(mContext).inflate(R.layout.view_timeview, null);
            TextView title = (TextView) view.findViewById(R.id.tvTitle);
            final TextView tvContent2 = (TextView) view.findViewById(R.id.tvContent);
            tvContent2.setTextIsSelectable(true);
            title.setTextColor(getResources().getColor(R.color.txtheadtitlecolor));
            tvContent2.setTextColor(getResources().getColor(R.color.txtheadtitlecolor));
            title.setText(mTitle);
            if (MyApplication.CONFIGCODE == 10002 || MyApplication.CONFIGCODE == 10061) {
                tvContent2.setHint("");
            }
            final ImageView img = (ImageView) view.findViewById(R.id.ivNext);
            if (!TextUtils.isEmpty(mFromContent)) {
                // From API 24 the flags overload of fromHtml is used. Both paths let
                // URLImageGetter load <img> sources into this TextView.
                if (Build.VERSION.SDK_INT >= 24) {
                    tvContent2.setText(Html.fromHtml(mFromContent, Html.FROM_HTML_MODE_LEGACY, new URLImageGetter(tvContent2, mContext), null));
                } else {
                    tvContent2.setText(Html.fromHtml(mFromContent, new URLImageGetter(tvContent2, mContext), null));
                }
            }
            if (!StringUtil.isEmpty(components.lableFontColor)) {
                title.setTextColor(Color.parseColor(components.lableFontColor));
            }
            if ("false".equals(StringUtil.getString(enable))) {
                tvContent2.setTextColor(getResources().getColor(R.color.txtheadtitlecolor));
                img.setVisibility(INVISIBLE);
            }
            // valueFontColor is applied after the disabled colour, so a configured value colour
            // wins.
            if (!StringUtil.isEmpty(components.valueFontColor)) {
                tvContent2.setTextColor(Color.parseColor(components.valueFontColor));
            }
            // These placeholder checks run in order and each replaces the text, so the last match
            // wins. For example, content containing both "latitude" and "position" shows the
            // address. mFromContent must be non-null to get this far.
            if (mFromContent.contains("longitude")) {
                tvContent2.setText(MyApplication.LONGITUDE);
            }
            if (mFromContent.contains("latitude")) {
                tvContent2.setText(MyApplication.LATITUDE);
            }
            if (mFromContent.contains("position")) {
                tvContent2.setText(MyApplication.ADDRESS);
            }
            tvContent2.setTag(Html.fromHtml(mFrom));
        } else if ("labelText".equals(viewType)) {
            view = LayoutInflater.from(mContext).inflate(R.layout.view_labeltext, null);
            TextView title = (TextView) view.findViewById(R.id.tvTitle);
            title.setText(Html.fromHtml(mTitle));
        } else if ("inputTextHeadView".equals(viewType)) {
            view = LayoutInflater.from(mContext).inflate(R.layout.input_text_head_view, null);
            ImageView ivIcon = (ImageView) view.findViewById(R.id.iv_icon);
            TextView tvContent = (TextView) view.findViewById(R.id.tv_content);

            // When both are set, value replaces lable because it is applied second.
            if (!TextUtils.isEmpty(components.lable)) {
                tvContent.setText(components.lable);
            }
            if (!TextUtils.isEmpty(components.value)) {
                tvContent.setText(components.value);
            }
            // iconType "1" loads iconUrl as an image URL. Any other non-empty iconType maps
            // iconUrl through dictionaries to a drawable id. An empty iconType leaves the icon
            // unset.
            if (!TextUtils.isEmpty(components.iconUrl)) {
                if (!TextUtils.isEmpty(components.iconType)) {
                    if ("1".equals(components.iconType)) {
                        ShowImageUtil.getInstance().showImageView(mContext, components.iconUrl, ivIcon);
                    } else {
                        ivIcon.setImageResource(dictionaries.getMapV(String.valueOf(components.iconUrl)));
                    }
                }
            }

        } else if ("attachFile".equals(viewType)) {//附件点击下载后查看
            view = LayoutInflater.from(mContext).inflate(R.layout.view_attachfile, null);
            RelativeLayout rlRoot = (RelativeLayout) view.findViewById(R.id.rl_root);
            TextView title = (TextView) view.findViewById(R.id.tvTitle);
            title.setTextColor(getResources().getColor(R.color.txtheadtitlecolor));
            if ("1".equals(components.attchFileLabelHide)) { //表头标签是否隐藏
                title.setVisibility(GONE);
            }
            if (!StringUtil.isEmpty(components.lableFontColor)) {
                title.setTextColor(Color.parseColor(components.lableFontColor));
            }
            final LinearLayout LLArrachFile = (LinearLayout) view.findViewById(R.id.llArrachFile);
            if (mFromContent != null) {
                // A segment without '=' is taken as a comma that belonged inside the previous
                // value. It is glued back onto that value with a full-width '，'. For example,
                // "fileName=a,b,fileUrl=x" becomes "fileName=a，b" and "fileUrl=x". A leading
                // segment without '=' is dropped.
                String[] attatFileStr = mFromContent.split(",");
                //兼容后台 多个逗号
                ArrayList<String> attatfilelist = new ArrayList<String>();
                for (int i = 0; i < attatFileStr.length; i++) {
                    if (!attatFileStr[i].contains("=")) {
                        if (i >= 1) {
                            attatFileStr[i - 1] += "，" + attatFileStr[i];
                            attatfilelist.remove(attatfilelist.size() - 1);
                            attatfilelist.add(attatFileStr[i - 1]);
                        }

                    } else {
                        attatfilelist.add(attatFileStr[i]);
                    }
                }
                // attatfile is a field rebuilt from the cleaned segments joined by ','. It is only
                // reset when mFromContent is non-null.
                attatfile = "";
                for (int i = 0; i < attatfilelist.size(); i++) {
                    if (i == attatfilelist.size() - 1) {
                        attatfile += attatfilelist.get(i);
                    } else {
                        attatfile += attatfilelist.get(i) + ",";
                    }
                }

            }

            // Empty content or "[]" either hides the list (attachFileNullShow "1") or shows a grey
            // "无".
            if ("".equals(attatfile) | "[]".equals(attatfile)) {
                if ("1".equals(components.attachFileNullShow)) {
                    LLArrachFile.setVisibility(GONE);
                } else {
                    TextView textView = new TextView(mContext);
                    textView.setText("无");
                    textView.setTextColor(Color.parseColor("#979797"));
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                    textView.setLayoutParams(params);
                    LLArrachFile.addView(textView);
                }
            } else {
                LogUtil.i(TAG, "defaltAction==" + defaultAction);
                final List<Map<String, String>> listMap = this.listMap.getListMap(attatfile);
                for (int j = 0; j < listMap.size(); j++) {
                    View rlAttachFileItem = LayoutInflater.from(mContext).inflate(R.layout.view_attachfile_item, null);
                    final Map<String, String> item = listMap.get(j);

                    final TextView tvAttachFileName = (TextView) rlAttachFileItem.findViewById(R.id.tvAttachFileName);
                    final TextView tvAttachFileSize = (TextView) rlAttachFileItem.findViewById(R.id.tvAttachFileSize);
                    TextView tvEdit = (TextView) rlAttachFileItem.findViewById(R.id.tv_edit);
                    final ImageView ivIcon = (ImageView) rlAttachFileItem.findViewById(R.id.ivIcon);
                    ImageView ivfgx = (ImageView) rlAttachFileItem.findViewById(R.id.ivfgx);
                    // The icon is chosen from the file name's MIME type before checking that
                    // fileName exists.
                    ivIcon.setImageResource(downLoadFile.getMIMEType(item.get("fileName")));

                    if (item.containsKey("fileName")) {
                        tvAttachFileName.setText(Html.fromHtml(item.get("fileName")).toString());
                    }
                    if (item.containsKey("fileSize")) {
                        tvAttachFileSize.setText(item.get("fileSize"));
                    }
                    // The last item hides its divider.
                    if (j == listMap.size() - 1) {
                        ivfgx.setVisibility(INVISIBLE);

                    }

                    tvAttachFileName.setTextColor(Color.BLUE);
                    tvAttachFileName.setTextSize(15);
                    tvAttachFileName.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                    tvAttachFileName.getPaint().setAntiAlias(true);
                    //                    0 不显示按钮  1 显示按钮
                    if (item.containsKey("isShowEditModelButton")) {
                        if ("1".equals(item.get("isShowEditModelButton"))) {
                            tvEdit.setVisibility(VISIBLE);
                            if (item.containsKey("buttonTitle")) {
                                tvEdit.setText(item.get("buttonTitle").toString());
                            }
                        }

                    }
                    LLArrachFile.addView(rlAttachFileItem);

//                    获取可编辑的wps list
                    if (item.containsKey("downloadType") || item.containsKey("editDownloadType")) {
                        if ("4".equals(item.get("downloadType")) || "4".equals(item.get("editDownloadType"))) {
                            AttachFile attachFile = new AttachFile();
                            attachFile.fileName = item.get("fileName");
                            attachFile.fileUrl = item.get("fileUrl");
                            attachFile.isEdit = false;
                            attachFiles.add(attachFile);
                        }
                    }
                    final int finalJ = j;
                    tvEdit.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Both type fields are cleared on every click, so only the one
                            // assigned further down for this click remains set when the download
                            // starts.
                            downloadType = "";
                            editDownloadType = "";
//                                    编辑文件
                            if (item.containsKey("editDownloadType")) {
                                if ("4".equals(item.get("editDownloadType"))) {
                                    // Editing requires the WPS professional package. Without it
                                    // the user sees a toast and nothing else happens.
                                    if (!PackageUtil.isApkInstalled(mContext, "com.kingsoft.moffice_pro")) {
                                        ((CommonActivitySupport) mContext).toast("暂未安装wps编辑软件");
                                        return;
                                    }
                                    AttachFile attachFileC = attachFiles.get(finalJ);
                                    wpsIndex = finalJ;
                                    // Prepares WPS before opening: the save flag is cleared,
                                    // binding is enabled, and the user name and EditMode open mode
                                    // are stored in the WPS preferences.
                                    Constants.isWpsSave = false;
                                    useWPS.setBound(true);
                                    SettingPreference setting = new SettingPreference(mContext);
                                    setting.setSettingParam("UserName", MyApplication.getName());
                                    setting.setSettingParam("OpenMode", "EditMode");
                                    // If the file has not been fetched yet, the copy is downloaded
                                    // from openEditUrl with editFileSize. editDownloadType keeps
                                    // the value "4" so the download is known to be an edit
                                    // download.
                                    if (attachFileC.localFilePath == null) { //编辑文件下载
                                        editDownloadType = item.get("editDownloadType");
                                        // hasDownLoadReceiveBroadCast makes sure the shared
                                        // "com.download" receiver is registered with the activity
                                        // only once per instance, whichever row or button triggers
                                        // the first download.
                                        if (!hasDownLoadReceiveBroadCast) {
                                            hasDownLoadReceiveBroadCast = true;
                                            downLoadReceiveBroadCast = new DownLoadReceiveBroadCast();
                                            IntentFilter filter = new IntentFilter();
                                            filter.addAction("com.download");
                                            mContext.registerReceiver(downLoadReceiveBroadCast, filter);
                                        }
                                        downLoadFile.donwloadFile(item.get("openEditUrl"), item.get("fileName"), String.valueOf(item.get("editFileSize")));
                                        llPro.setVisibility(VISIBLE);

                                    } else {
                                        // Only files WPSUtil recognises are opened, chosen by
                                        // kind: PDF, presentation, workbook, otherwise document.
                                        // Any other local file does nothing.
                                        if (WPSUtil.IsWPSFile(new File(attachFileC.localFilePath))) {

                                            if (WPSUtil.isPDFFile(attachFileC.localFilePath)) {
                                                useWPS.openPDFDoc(attachFileC.localFilePath);
                                            } else if (WPSUtil.isPptFile(attachFileC.localFilePath)) {
                                                useWPS.openPresentation(attachFileC.localFilePath);
                                            } else if (WPSUtil.isExcelFile(attachFileC.localFilePath)) {
                                                useWPS.openWorkBook(attachFileC.localFilePath);
                                            } else {
                                                useWPS.openDocument(attachFileC.localFilePath);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    });

                    rlAttachFileItem.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
//                            0 为本地查看  1 用图片查看
                            downloadType = "";
                            editDownloadType = "";


                            // downloadType decides the action. If the key is missing, the file is
                            // downloaded through the shared receiver. An empty value downloads
                            // through the PDF receiver and disables the row. "1" opens
                            // ScanPicActivity and "0" opens the local copy or downloads it. "2"
                            // opens the URL in WebViewActivity and "4" opens the file for WPS
                            // editing. Any other value does nothing.
                            if (item.containsKey("downloadType")) {
                                if (TextUtils.isEmpty(item.get("downloadType"))) {
                                    // One PDF receiver instance is reused across clicks, but it is
                                    // registered for "com.download" on every click that reaches
                                    // here.
                                    if (pdfReceiveBroadCast == null) {
                                        pdfReceiveBroadCast = new DownLoadPDFReceiveBroadCast();
                                    }
                                    IntentFilter filter = new IntentFilter();
                                    filter.addAction("com.download");
                                    mContext.registerReceiver(pdfReceiveBroadCast, filter);
                                    downLoadFile.donwloadFile(item.get("fileUrl"), item.get("fileName"), String.valueOf(item.get("fileSize")));
                                    llPro.setVisibility(VISIBLE);
                                    //防止重复点击进行下载在次点击无效
                                    CustomXmlListView.this.clickingView = rlAttachFileItem;
                                    CustomXmlListView.this.clickingView.setEnabled(false);
                                } else if ("1".equals(item.get("downloadType"))) {
                                    Intent intent = new Intent(mContext, ScanPicActivity.class);
                                    // A pictureURL passed in for the component takes priority over
                                    // the item's fileUrl. The "temp" and orientation extras are
                                    // only sent when the item's own URL is used and attachFileType
                                    // is "1".
                                    if (pictureURL == null) {

                                        intent.putExtra("pictureURL", item.get("fileUrl"));
                                        if ("1".equals(components.attachFileType)) {
                                            intent.putExtra("temp", "1");
                                            intent.putExtra("orientation", components.orientation);
                                        }
                                        intent.putExtra("inputTag", mFrom);
                                    } else {
                                        intent.putExtra("pictureURL", pictureURL);
                                        intent.putExtra("inputTag", mFrom);
                                    }


                                    // Request code 666 is shared with the people-selection
                                    // screens. Results are told apart by the inputTag extra.
                                    mContext.startActivityForResult(intent, 666);
                                } else {
                                    if ("0".equals(item.get("downloadType"))) {
//                            如果 list不为空并且当前position在list范围内
                                        if (attachFiles.size() >= 1 && attachFiles.size() - 1 >= finalJ) {
                                            AttachFile attachFileC = attachFiles.get(finalJ);
//                              如果文件存在本地
                                            if (attachFileC.localFilePath != null) {
                                                downLoadFile.openDonwload(attachFileC.localFilePath);
//                                    不存在本地
                                            } else {
                                                if (!hasDownLoadReceiveBroadCast) {
                                                    hasDownLoadReceiveBroadCast = true;
                                                    downLoadReceiveBroadCast = new DownLoadReceiveBroadCast();
                                                    IntentFilter filter = new IntentFilter();
                                                    filter.addAction("com.download");
                                                    mContext.registerReceiver(downLoadReceiveBroadCast, filter);
                                                }
                                                downLoadFile.donwloadFile(item.get("fileUrl"), item.get("fileName"), String.valueOf(item.get("fileSize")));
                                                llPro.setVisibility(VISIBLE);
                                            }
                                        } else {
                                            if (!hasDownLoadReceiveBroadCast) {
                                                hasDownLoadReceiveBroadCast = true;
                                                downLoadReceiveBroadCast = new DownLoadReceiveBroadCast();
                                                IntentFilter filter = new IntentFilter();
                                                filter.addAction("com.download");
                                                mContext.registerReceiver(downLoadReceiveBroadCast, filter);
                                            }
                                            downLoadFile.donwloadFile(item.get("fileUrl"), item.get("fileName"), String.valueOf(item.get("fileSize")));
                                            llPro.setVisibility(VISIBLE);
                                        }
                                    } else if ("2".equals(item.get("downloadType"))) {
                                        Intent intent = new Intent(mContext, WebViewActivity.class);
                                        intent.putExtra("title", item.get("fileName"));
                                        intent.putExtra("url", item.get("fileUrl"));
                                        mContext.startActivity(intent);
                                    } else if ("4".equals(item.get("downloadType"))) { //编辑文件下载点击查看文件
                                        // Viewing a type "4" attachment also requires the WPS
                                        // professional package.
                                        if (!PackageUtil.isApkInstalled(mContext, "com.kingsoft.moffice_pro")) {
                                            ((CommonActivitySupport) mContext).toast("暂未安装wps编辑软件");
                                            return;
                                        }
                                        AttachFile attachFileC = attachFiles.get(finalJ);
                                        wpsIndex = finalJ;

                                        Constants.isWpsSave = false;
                                        useWPS.setBound(true);
                                        SettingPreference setting = new SettingPreference(mContext);
                                        setting.setSettingParam("UserName", MyApplication.getName());
                                        setting.setSettingParam("OpenMode", "EditMode");
                                        // If the file has not been fetched yet, it is downloaded
                                        // from fileUrl. downloadType keeps "4" so this download is
                                        // known to be a WPS one.
                                        if (attachFileC.localFilePath == null) { //编辑文件下载
                                            downloadType = item.get("downloadType");
                                            if (!hasDownLoadReceiveBroadCast) {
                                                hasDownLoadReceiveBroadCast = true;
                                                downLoadReceiveBroadCast = new DownLoadReceiveBroadCast();
                                                IntentFilter filter = new IntentFilter();
                                                filter.addAction("com.download");
                                                mContext.registerReceiver(downLoadReceiveBroadCast, filter);
                                            }
                                            downLoadFile.donwloadFile(item.get("fileUrl"), item.get("fileName"), String.valueOf(item.get("fileSize")));
                                            llPro.setVisibility(VISIBLE);
                                            LogUtil.e("attachFile", "TEst");


                                        } else {
                                            // Same dispatch as the edit button: PDF, presentation,
                                            // workbook, otherwise document, and only for files
                                            // WPSUtil recognises.
                                            if (WPSUtil.IsWPSFile(new File(attachFileC.localFilePath))) {

                                                if (WPSUtil.isPDFFile(attachFileC.localFilePath)) {
                                                    useWPS.openPDFDoc(attachFileC.localFilePath);
                                                } else if (WPSUtil.isPptFile(attachFileC.localFilePath)) {
                                                    useWPS.openPresentation(attachFileC.localFilePath);
                                                } else if (WPSUtil.isExcelFile(attachFileC.localFilePath)) {
                                                    useWPS.openWorkBook(attachFileC.localFilePath);
                                                } else {
                                                    useWPS.openDocument(attachFileC.localFilePath);
                                                }
                                            }
                                        }

                                    }
                                }
                            } else {
                                if (!hasDownLoadReceiveBroadCast) {
                                    hasDownLoadReceiveBroadCast = true;
                                    downLoadReceiveBroadCast = new DownLoadReceiveBroadCast();
                                    IntentFilter filter = new IntentFilter();
                                    filter.addAction("com.download");
                                    mContext.registerReceiver(downLoadReceiveBroadCast, filter);
                                }
                                downLoadFile.donwloadFile(item.get("fileUrl"), item.get("fileName"), String.valueOf(item.get("fileSize")));
                                llPro.setVisibility(VISIBLE);
                                LogUtil.e("attachFile", "TEst");

                            }
                        }
                    });

                    // With attachFileType "1", the first attachment is clicked automatically while
                    // the form is being built. Its download or viewer starts at once. This must
                    // stay after setOnClickListener, or the click does nothing.
                    if ("1".equals(components.attachFileType)) {
                        if (j == 0) {
                            LogUtil.e(TAG, "attachFileType==" + components.attachFileType);
                            rlAttachFileItem.performClick();
                        }
                    }
                }
            }
            // The raw title is set here without HTML parsing.
            title.setText(mTitle);
            LLArrachFile.setTag(mFrom);
        } else if ("MassageAlert".equals(viewType)) {//消息提醒列表数据


            view = new LinearLayout(mContext);
            LinearLayout LLArrachFile = (LinearLayout) view;
            LLArrachFile.setOrientation(LinearLayout.VERTICAL);
            if (mFromContent != null && !"[]".equals(mFromContent)) {
                // Same repair as for attachFile, but the stray segment is rejoined with an ASCII
                // ','. For example, "a=1,b,c=2" yields "a=1,b" and "c=2". index records the
                // positions without '=', and m is the first position of the current consecutive
                // run.
                String[] attatFileStr = mFromContent.split(",");
                //兼容后台 多个逗号
                ArrayList<String> attatfilelist = new ArrayList<String>();
                ArrayList<Integer> index = new ArrayList<Integer>();
                int m;
                for (int i = 0; i < attatFileStr.length; i++) {
                    if (!attatFileStr[i].contains("=")) {
                        index.add(i);
                        if (i >= 1) {
                            m = -1;
                            for (int j = index.size() - 1; j >= 0; j--) {
                                if (j == 0) {
                                    m = index.get(j);
                                } else {
                                    int fingerLast = index.get(j) - index.get(j - 1);
                                    if (fingerLast != 1) {
                                        m = index.get(j);
                                        break;
                                    }
                                }
                            }

                            for (int k = m; k <= i; k++) {
                                attatFileStr[m - 1] += ("," + attatFileStr[k]);
                            }
                            attatfilelist.remove(attatfilelist.size() - 1);
                            attatfilelist.add(attatFileStr[m - 1]);
                        }

                    } else {
                        attatfilelist.add(attatFileStr[i]);
                    }
                }
                attatfile = "";
                for (int i = 0; i < attatfilelist.size(); i++) {
                    if (i == attatfilelist.size() - 1) {
                        attatfile += attatfilelist.get(i);
                    } else {
                        attatfile += attatfilelist.get(i) + ",";
                    }
                }

            } else if ("[]".equals(mFromContent)) {
                view.setVisibility(GONE);
            }
            // This path parses with getMapList2, whereas the attachFile and attachVoiceFile rows
            // use getListMap. The local listMap hides the parser field, which is reached through
            // this.listMap.
            List<Map<String, String>> listMap = this.listMap.getMapList2(attatfile);
            for (int i = 0; i < listMap.size(); i++) {
                View rlAttachFileItem = LayoutInflater.from(mContext).inflate(R.layout.item_messagealert, null);
                final ImageView iv_left = (ImageView) rlAttachFileItem.findViewById(R.id.iv_left);
                final TextView tv_right = (TextView) rlAttachFileItem.findViewById(R.id.tv_right);
                final TextView tv_top = (TextView) rlAttachFileItem.findViewById(R.id.tv_top);
                final TextView tv_bottom = (TextView) rlAttachFileItem.findViewById(R.id.tv_bottom);
                View view_bottom = (View) rlAttachFileItem.findViewById(R.id.line_bottom);
                ImageView tag = (ImageView) rlAttachFileItem.findViewById(R.id.iv_tag);
                final Map<String, String> item = listMap.get(i);
                // Keys map to views as follows: value goes to the bottom text, head to the top
                // text, defaultValue to the right text, and lable is loaded as the left image URL.
                if (item.containsKey("value")) {
                    tv_bottom.setText(String.valueOf(item.get("value")));
                }
                if (item.containsKey("head")) {
                    tv_top.setText(String.valueOf(item.get("head")));
                }
                if (item.containsKey("defaultValue")) {
                    tv_right.setText(String.valueOf(item.get("defaultValue")));
                }
                if (item.containsKey("lable")) {
                    ShowImageUtil.getInstance().showImageView(mContext, String.valueOf(item.get("lable")), iv_left);
                }
                if (i == listMap.size() - 1) {
                    view_bottom.setVisibility(GONE);
                }
                LLArrachFile.addView(rlAttachFileItem);
                rlAttachFileItem.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Items without an onClick key are not clickable in effect.
                        if (item.containsKey("onClick")) {
                            actionUtil.setOnclick(String.valueOf(item.get("onClick")));
                        }
                    }
                });
            }
        } else if ("radio".equals(viewType)) {//radio表示单选
            view = LayoutInflater.from(mContext).inflate(R.layout.view_rdogroup, null);
            TextView title = (TextView) view.findViewById(R.id.tvTitle);
            title.setTextColor(getResources().getColor(R.color.txtheadtitlecolor));
            title.setText(mTitle);
            RadioGroup rdoGp = (RadioGroup) view.findViewById(R.id.rdoGp);
            rdoGp.setTag(mFrom);
            if (!"null".equals(String.valueOf(items)) & !"".equals(String.valueOf(items))) {
                String[] listItem = items.split(",");
                for (int i = 0; i < listItem.length; i++) {
                    RadioButton rdo = new RadioButton(mContext);
                    String str = listItem[i];
                    rdo.setText(str.split("=")[1]);
                    rdo.setTextColor(getResources().getColor(R.color.txtheadtitlecolor));
                    rdo.setTag(str.split("=")[0]);
                    rdoGp.addView(rdo);
                    if (i == 0) {
                        // The button has no id of its own until it is added, because RadioGroup
                        // assigns a generated id to an id-less child on add, so check() must come
                        // after addView(). The first option is selected by default.
                        rdoGp.check(rdo.getId());
                    }
                }
            }
        } else if ("check".equals(viewType)) {//check表示多选
            view = LayoutInflater.from(mContext).inflate(R.layout.view_checkbox, null);
            TextView title = (TextView) view.findViewById(R.id.tvTitle);
            title.setTextColor(getResources().getColor(R.color.txtheadtitlecolor));
            title.setText(mTitle);
            LinearLayout checkGp = (LinearLayout) view.findViewById(R.id.layout_check);
            checkGp.setTag(mFrom);
            // Options use the same "value=text" format as radio. mFromContent lists the values to
            // pre-check, separated by ','. Each value must match an option tag, since
            // findViewWithTag returns null otherwise.
            if (!"null".equals(String.valueOf(items)) & !"".equals(String.valueOf(items))) {
                String[] listItem = items.split(",");
                for (int i = 0; i < listItem.length; i++) {

                    CheckBox check = new CheckBox(mContext);
                    String str = listItem[i];
                    check.setText(str.split("=")[1]);
                    check.setTextColor(getResources().getColor(R.color.txtheadtitlecolor));
                    check.setTag(str.split("=")[0]);
                    checkGp.addView(check);
                }
                if (!StringUtil.isEmpty(String.valueOf(mFromContent))) {
                    String[] strings = mFromContent.split(",");
                    for (int i = 0; i < strings.length; i++) {
                        ((CheckBox) checkGp.findViewWithTag(strings[i])).setChecked(true);
                    }
                }
            } else {
                // Without items, the row is a single pre-checked box tagged with mFrom.
                CheckBox check = new CheckBox(mContext);
                check.setTag(mFrom);
                check.setChecked(true);
                checkGp.addView(check);

            }

        } else if ("inputSelectPeople".equals(viewType)) {//  选择抄送人
            view = LayoutInflater.from(mContext).inflate(R.layout.view_timeview, null);
            TextView title = (TextView) view.findViewById(R.id.tvTitle);
            final TextView tvContent = (TextView) view.findViewById(R.id.tvContent);
            title.setTextColor(getResources().getColor(R.color.txtheadtitlecolor));
            tvContent.setTextColor(getResources().getColor(R.color.txtheadtitlecolor));
            title.setText(Html.fromHtml(mTitle));
            if (!StringUtil.isEmpty(components.lableFontColor)) {
                title.setTextColor(Color.parseColor(components.lableFontColor));
            }

            final ImageView mIvNext = (ImageView) view.findViewById(R.id.ivNext);

            if (!"null".equals(String.valueOf(mFromContent))) {
                tvContent.setText(Html.fromHtml(mFromContent));
            }
//            只显示人员名称，人员ID单独保存
            if (mFromContent.indexOf("&&&") == -1) {
                tvContent.setHint("请选择" + mTitle.replace(":", "").replace("：", ""));
            } else {
                if ("".equals(mFromContent.split("&&&")[0])) {
                    tvContent.setHint("请选择" + mTitle.replace(":", "").replace("：", ""));
                } else {
                    tvContent.setText(mFromContent.split("&&&")[0]);
                    strJsrId = mFromContent.split("&&&")[1];
                    peopleMapValue.put(mFrom, mFromContent);
                }
            }


            peopleMapText.put(mFrom, tvContent);
            tvContent.setTag(Html.fromHtml(mFrom));
            if ("false".equals(enable)) {

                tvContent.setTextColor(Color.parseColor("#878787"));
                mIvNext.setVisibility(INVISIBLE);
            } else {
                // The row is only clickable while FromActivity.inputSelectPeopleID is the empty
                // string.
                if ("".equals(FromActivity.inputSelectPeopleID)) {
                    view.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A non-empty parameter opens SelectActivity with address options.
                            // Otherwise SelectMuchActivity opens and the result is expected on the
                            // "com.jsr" broadcast.
                            if (parameter != null && !"".equals(parameter)) {
                                try {
                                    Intent intent = new Intent(mContext, SelectActivity.class);
                                    String addressBook = "";
                                    String addressSelect = "";
                                    String addressTop = "";
                                    String addressUnique = "";

                                    // parameter is "key=value" pairs separated by ','. Each lookup
                                    // takes the text after the key up to the next comma. For
                                    // example, "addressBook=1,addressTop=0" gives addressBook "1"
                                    // and addressTop "0".
                                    if (parameter.contains("addressBook=")) {
                                        String[] strings = parameter.split("addressBook=");
                                        String[] strings1 = strings[1].split(",");
                                        addressBook = strings1[0];
                                    }
                                    if (parameter.contains("addressSelect=")) {
                                        String[] strings = parameter.split("addressSelect=");
                                        String[] strings1 = strings[1].split(",");
                                        addressSelect = strings1[0];
                                    }
                                    if (parameter.contains("addressTop=")) {
                                        String[] strings = parameter.split("addressTop=");
                                        String[] strings1 = strings[1].split(",");
                                        addressTop = strings1[0];
                                    }
                                    if (parameter.contains("addressUnique=")) {
                                        String[] strings = parameter.split("addressUnique=");
                                        String[] strings1 = strings[1].split(",");
                                        addressUnique = strings1[0];
                                    }
                                    if (parameter.contains("addressUnique=")) {
                                        String[] strings = parameter.split("addressUnique=");
                                        String[] strings1 = strings[1].split(",");
                                        addressUnique = strings1[0];
                                    }
                                    // ownerUuid is passed on with its key prefix kept, as in
                                    // "strMap.ownerUuid=x".
                                    if (parameter.contains("strMap.ownerUuid=")) {
                                        String[] strings = parameter.split("strMap.ownerUuid=");
                                        String[] strings1 = strings[1].split(",");
                                        intent.putExtra("strMap.ownerUuid", "strMap.ownerUuid=" + strings1[0]);
                                    }
                                    intent.putExtra("addressBook", addressBook);
                                    intent.putExtra("addressSelect", addressSelect);
                                    intent.putExtra("addressTop", addressTop);
                                    intent.putExtra("addressUnique", addressUnique);
                                    // The previous selection stored for this field is handed to
                                    // the picker.
                                    intent.putExtra("actAndOrgInfo", peopleMapValue.get(mFrom));
                                    intent.putExtra("inputTag", mFrom);
                                    intent.putExtra("onClickUrl", components.onClick);
                                    mContext.startActivityForResult(intent, 666);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                // tvJsr is the single target for the "com.jsr" result. A new
                                // receiver is registered on each click.
                                tvJsr = tvContent;

                                ReceiveBroadCast receiveBroadCast = new ReceiveBroadCast();
                                IntentFilter filter = new IntentFilter();
                                filter.addAction("com.jsr");
                                mContext.registerReceiver(receiveBroadCast, filter);

                                Intent intent = new Intent(mContext, SelectMuchActivity.class);
                                intent.putExtra("selectpart", "onlyPerson");
                                intent.putExtra("selecttype", "check");
                                intent.putExtra("orgId", uid);
                                intent.putExtra("actAndOrgInfo", mFromContent);
                                intent.putExtra("inputTag", mFrom);
                                intent.putExtra("onClickUrl", components.onClick);
                                mContext.startActivityForResult(intent, 666);
                            }
                        }
                    });
                }
            }
        } else if ("inputSeniorSelectPeople".equals(viewType)) {  //高级人员选择
            view = LayoutInflater.from(mContext).inflate(R.layout.view_timeview, null);
            TextView title = (TextView) view.findViewById(R.id.tvTitle);
            final TextView tvContent = (TextView) view.findViewById(R.id.tvContent);
            title.setTextColor(getResources().getColor(R.color.txtheadtitlecolor));
            tvContent.setTextColor(getResources().getColor(R.color.txtheadtitlecolor));
            title.setText(Html.fromHtml(mTitle));
            ImageView mIvNext = (ImageView) view.findViewById(R.id.ivNext);
            // This row shows the prompt as real text, not as a hint.
            tvContent.setText("请选择" + mTitle.replace(":", "").replace("：", ""));
            tvContent.setTag(Html.fromHtml(mFrom));
            peopleMapText.put(mFrom, tvContent);
            if ("false".equals(enable)) {
                tvContent.setTextColor(Color.parseColor("#878787"));
                mIvNext.setVisibility(INVISIBLE);
            } else {
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        tvJsr = tvContent;
                        ReceiveBroadCast receiveBroadCast = new ReceiveBroadCast();
                        IntentFilter filter = new IntentFilter();
                        filter.addAction("com.jsr");
                        mContext.registerReceiver(receiveBroadCast, filter);

                        Intent intent = new Intent(mContext, SelectMuchActivity.class);
                        intent.putExtra("selectpart", "onlyPerson");
                        intent.putExtra("selecttype", "check");
                        // addressUnique "0" switches the picker to single choice. Any other value
                        // keeps multiple choice.
                        if (parameter != null) {
                            if (!"".equals(parameter) && parameter.contains("addressUnique=")) {
                                String[] addressUniques = parameter.split("addressUnique=");
                                String[] addressUnique = addressUniques[1].split(",");
                                //                    是否开启单选（0，单选）（1，多选）
                                if ("0".equals(addressUnique[0])) {
                                    intent.putExtra("selecttype", "radio");
                                }

                            }


                        }

                        intent.putExtra("seniorSelectPeople", mFromContent);
                        intent.putExtra("inputTag", mFrom);
                        mContext.startActivityForResult(intent, 666);
                    }
                });
            }
        } else if (viewType.contains("inputFileHandle")) {
            view = LayoutInflater.from(mContext).inflate(R.layout.view_filehandle, null);
            TextView title = (TextView) view.findViewById(R.id.tvTitle);
            final TextView tvContent = (TextView) view.findViewById(R.id.tvContent);
            title.setText(Html.fromHtml(mTitle));
            if (!"null".equals(String.valueOf(mFromContent))) {
                tvContent.setText(Html.fromHtml(mFromContent));
            }
            tvContent.setTag(Html.fromHtml(mFrom));
        } else if ("inputNowlink".equals(viewType)) {
            view = LayoutInflater.from(mContext).inflate(R.layout.view_nowlink, null);
            TextView title = (TextView) view.findViewById(R.id.tvTitle);
            final TextView tvContent = (TextView) view.findViewById(R.id.tvContent);

            title.setText(Html.fromHtml(mTitle));
            if (!"null".equals(String.valueOf(mFromContent))) {
                tvContent.setText(Html.fromHtml(mFromContent));
            }

            tvContent.setTag(Html.fromHtml(mFrom));
        } else if ("uploadFile".equals(viewType)) {//uploadFile表示上传附件
            view = LayoutInflater.from(mContext).inflate(R.layout.view_uploadfile, null);
            TextView title = (TextView) view.findViewById(R.id.tvTitle);
            TextView tvAddAttachFile = (TextView) view.findViewById(R.id.tvAddAttachFile);
            tvAddAttachFile.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            tvAddAttachFile.setTextColor(Color.BLUE);
            title.setText(mTitle);
            llUploadFile = (LinearLayout) view.findViewById(R.id.llArrachFile);
            tvAddAttachFile.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The upload type must be set before the upload view opens.
                    uploadType = UPLOADTYPE_FILE;
                    setUploadFileView();
                }
            });

        } else if ("voiceFile".equals(viewType)) {//voiceFile表示语音文件输入类型
            view = LayoutInflater.from(mContext).inflate(R.layout.view_voiceupload, null);
            TextView title = (TextView) view.findViewById(R.id.tvTitle);
            title.setTextColor(getResources().getColor(R.color.txtheadtitlecolor));
            final TextView tvAddAttachVoice = (TextView) view.findViewById(R.id.tvAddAttachVoice);
            tvAddAttachVoice.setTextColor(getResources().getColor(R.color.txtheadtitlecolor));
            title.setText(mTitle);
            llUploadVoice = (LinearLayout) view.findViewById(R.id.llArrachVoice);
            tvAddAttachVoice.setOnTouchListener(new OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    int action = event.getAction();
                    switch (action) {
                        // Pressing shows a half-transparent 500×500 px volume dialog and starts
                        // recording. Releasing stops the recording and adds the clip.
                        case MotionEvent.ACTION_DOWN:
                            adVolume.show();
                            Window dialogWindow = adVolume.getWindow();
                            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                            lp.alpha = 0.5f;
                            dialogWindow.setAttributes(lp);
                            adVolume.getWindow().setLayout(500, 500);
                            tvAddAttachVoice.setText("松开上传");
                            mAudioRecoderUtils.startRecord();
                            break;
                        case MotionEvent.ACTION_UP:
                            adVolume.dismiss();
                            tvAddAttachVoice.setText("按住录音");
                            long recLen = mAudioRecoderUtils.stopRecord();
                            // Length is whole seconds rounded down, with a minimum of 1. For
                            // example, 2500 ms shows 2″ and 400 ms shows 1″.
                            int len = (int) (recLen / 1000);
                            len = len == 0 ? 1 : len;
                            final View llAttachVoiceItem = LayoutInflater.from(mContext).inflate(R.layout.view_attachvoice_item, null);
                            // Each row is bound to whatever File voiceFile holds at release time,
                            // and playback reads it through this map.
                            voices.put(llAttachVoiceItem, voiceFile);
                            RelativeLayout rlContent = (RelativeLayout) llAttachVoiceItem.findViewById(R.id.rlContent);
                            rlContent.setLayoutParams(new LayoutParams(wmUtil.getWindowsWidth(), LayoutParams.MATCH_PARENT));
                            final TextView tvAttachVoiceName = (TextView) llAttachVoiceItem.findViewById(R.id.tvAttachVoiceName);
                            TextView tvLength = (TextView) llAttachVoiceItem.findViewById(R.id.tvLength);
                            tvLength.setText(len + "″");
                            final Button bPlay = (Button) llAttachVoiceItem.findViewById(R.id.bPlay);
                            bPlay.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View arg0) {
                                    try {
                                        // One MediaPlayer is shared by all rows. A click while
                                        // anything is playing releases it instead of starting this
                                        // clip. Completion also releases it and restores the play
                                        // icon.
                                        if (mMediaPlayer == null) {
                                            mMediaPlayer = new MediaPlayer();
                                            mMediaPlayer.setDataSource(voices.get(llAttachVoiceItem).getPath());
                                            mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                                @Override
                                                public void onCompletion(MediaPlayer mp) {
                                                    mMediaPlayer.release();
                                                    mMediaPlayer = null;
                                                    bPlay.setBackgroundResource(R.mipmap.voice_play);
                                                }
                                            });
                                            mMediaPlayer.prepare();
                                            mMediaPlayer.start();
                                            bPlay.setBackgroundResource(R.mipmap.voice_pause);
                                        } else {
                                            mMediaPlayer.release();
                                            mMediaPlayer = null;
                                            bPlay.setBackgroundResource(R.mipmap.voice_play);
                                        }
                                    } catch (IllegalArgumentException e) {
                                        e.printStackTrace();
                                    } catch (SecurityException e) {
                                        e.printStackTrace();
                                    } catch (IllegalStateException e) {
                                        e.printStackTrace();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                            Button bStop = (Button) llAttachVoiceItem.findViewById(R.id.bStop);
                            bStop.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View arg0) {
                                    mMediaPlayer.release();
                                    mMediaPlayer = null;
                                }
                            });
                            Button bDelete = (Button) llAttachVoiceItem.findViewById(R.id.bDelete);
                            bDelete.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View arg0) {
                                    // Removes this clip's "time/name" entry from the
                                    // '@@@'-separated voicePath. For example, removing "t/b" from
                                    // "t/a@@@t/b" leaves "t/a".
                                    if (MyApplication.voicePath.contains(uploadFile.time + "/" + voices.get(llAttachVoiceItem).getName())) {
                                        String s = uploadFile.time + "/" + voices.get(llAttachVoiceItem).getName();
                                        String picList[] = MyApplication.voicePath.split("@@@");
                                        String realyURL = "";
                                        for (int i = 0; i < picList.length; i++) {
                                            if (!s.equals(picList[i])) {
                                                if (i == 0) {
                                                    realyURL += picList[i];
                                                } else {
                                                    realyURL += "@@@" + picList[i];
                                                }
                                            }
                                        }
                                        MyApplication.voicePath = realyURL;
                                    }
                                    llUploadVoice.removeView(llAttachVoiceItem);
                                }
                            });
                            final TextView tvNouse = (TextView) llAttachVoiceItem.findViewById(R.id.tvNouse);
                            // The row is only added and uploaded when a recording file exists.
                            if (voiceFile != null) {
                                tvAttachVoiceName.setText(voiceFile.getName());
                                uploadFile.uploadFile(voiceFile.getPath(), MyApplication.UPLOADFILE, tvNouse);
                                llUploadVoice.addView(llAttachVoiceItem);
                            }
                            break;
                    }
                    return true;
                }
            });
        } else if ("attachVoiceFile".equals(viewType)) {
            view = LayoutInflater.from(mContext).inflate(R.layout.view_voiceupload, null);
            TextView title = (TextView) view.findViewById(R.id.tvTitle);
            title.setTextColor(getResources().getColor(R.color.txtheadtitlecolor));
            final TextView tvAddAttachVoice = (TextView) view.findViewById(R.id.tvAddAttachVoice);
            tvAddAttachVoice.setTextColor(getResources().getColor(R.color.txtheadtitlecolor));
            tvAddAttachVoice.setVisibility(GONE);
            title.setText(mTitle);
            llUploadVoice = (LinearLayout) view.findViewById(R.id.llArrachVoice);
            if (mFromContent != null) {

                // Every ASCII ',' in the content becomes '，' before parsing.
                attatvoice = mFromContent.replace(",", "，");
            }

            if ("".equals(attatvoice) | "[]".equals(attatvoice)) {
                TextView textView = new TextView(mContext);
                textView.setText("无");
                textView.setTextColor(Color.parseColor("#979797"));
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                textView.setLayoutParams(params);
                llUploadVoice.addView(textView);

            } else {
                List<Map<String, String>> listMap = this.listMap.getListMap(attatvoice);
                for (int i = 0; i < listMap.size(); i++) {
                    final Map<String, String> item = listMap.get(i);
                    final View llAttachVoiceItem = LayoutInflater.from(mContext).inflate(R.layout.view_attachvoice_item, null);
                    // Playback in this read-only list uses each item's fileUrl, not the mapped
                    // file. The delete button is hidden.
                    voices.put(llAttachVoiceItem, voiceFile);
                    final TextView tvAttachVoiceName = (TextView) llAttachVoiceItem.findViewById(R.id.tvAttachVoiceName);
                    if (item.containsKey("fileName")) {
                        tvAttachVoiceName.setText(Html.fromHtml(item.get("fileName")).toString());
                    }
                    final Button bPlay = (Button) llAttachVoiceItem.findViewById(R.id.bPlay);
                    bPlay.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            try {
                                if (mMediaPlayer == null) {
                                    mMediaPlayer = new MediaPlayer();
                                    Uri uri = Uri.parse(item.get("fileUrl"));
                                    mMediaPlayer.setDataSource(mContext, uri);
                                    mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                        @Override
                                        public void onCompletion(MediaPlayer mp) {
                                            mMediaPlayer.release();
                                            mMediaPlayer = null;
                                            bPlay.setBackgroundResource(R.mipmap.voice_play);
                                        }
                                    });
                                    mMediaPlayer.prepare();
                                    mMediaPlayer.start();
                                    bPlay.setBackgroundResource(R.mipmap.voice_pause);
                                } else {
                                    mMediaPlayer.release();
                                    mMediaPlayer = null;
                                    bPlay.setBackgroundResource(R.mipmap.voice_play);
                                }
                            } catch (IllegalArgumentException e) {
                                e.printStackTrace();
                            } catch (SecurityException e) {
                                e.printStackTrace();
                            } catch (IllegalStateException e) {
                                e.printStackTrace();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    Button bStop = (Button) llAttachVoiceItem.findViewById(R.id.bStop);
                    bStop.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            mMediaPlayer.release();
                            mMediaPlayer = null;
                        }
                    });
                    Button bDelete = (Button) llAttachVoiceItem.findViewById(R.id.bDelete);
                    bDelete.setVisibility(GONE);
                    llUploadVoice.addView(llAttachVoiceItem);
                }
            }

        } else if ("inputQRCode".equals(viewType)) {

            view = LayoutInflater.from(mContext).inflate(R.layout.view_timeview, null);
            TextView title = (TextView) view.findViewById(R.id.tvTitle);
            final TextView tvContent = (TextView) view.findViewById(R.id.tvContent);
            title.setTextColor(getResources().getColor(R.color.txtheadtitlecolor));
            tvContent.setTextColor(getResources().getColor(R.color.txtheadtitlecolor));

            title.setText(Html.fromHtml(mTitle));
            ImageView imgNext = (ImageView) view.findViewById(R.id.ivNext);
            if (!"null".equals(String.valueOf(mFromContent))) {
                tvContent.setText(Html.fromHtml(mFromContent));
            }
            if ("false".equals(enable)) {
                tvContent.setTextColor(Color.parseColor("#878787"));
                imgNext.setVisibility(INVISIBLE);
            }

            tvContent.setText(Html.fromHtml(mFromContent));
            tvContent.setTag(Html.fromHtml(mFrom));
            if ("false".equals(enable)) {
                tvContent.setTextColor(Color.parseColor("#878787"));
                imgNext.setVisibility(INVISIBLE);
            } else {
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The scan result comes back via the "com.jsr" broadcast into the textView
                        // field. This launch uses request code 1.
                        ReceiveBroadCast receiveBroadCast = new ReceiveBroadCast();
                        IntentFilter filter = new IntentFilter();
                        filter.addAction("com.jsr");
                        mContext.registerReceiver(receiveBroadCast, filter);
                        textView = tvContent;

                        Intent intent = new Intent(mContext, TCMipcaActivityCapture.class);
                        intent.putExtra("FromQRCode", "[this.qRCode]");
                        mContext.startActivityForResult(intent, 1);
                    }
                });

            }
        } else if ("tagTextarea".equals(viewType)) {
            view = LayoutInflater.from(mContext).inflate(R.layout.view_textview, null);
            RelativeLayout llinearLayout = (RelativeLayout) view.findViewById(R.id.llinearLayout);
            TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
            // This assigns the class field tvContent, so the last tagTextarea row built is the one
            // it refers to.
            tvContent = (TextView) view.findViewById(R.id.tv_content);
            tvTitle.setTextColor(getResources().getColor(R.color.txtheadtitlecolor));
            if (!TextUtils.isEmpty(components.backgroundColor)) {//recycle item背景
                llinearLayout.setBackgroundColor(Color.parseColor(components.backgroundColor));
            }
            if (!TextUtils.isEmpty(components.fontColor)) {  //字体颜色
                tvTitle.setTextColor(Color.parseColor(components.fontColor));
            }
            if (!TextUtils.isEmpty(components.fontSize)) {  //字体大小
                tvTitle.setTextSize(Float.parseFloat(components.fontSize));
            }
            if (!TextUtils.isEmpty(components.lable)) {   //标题
                tvTitle.setText(components.lable);
            }
            if (!TextUtils.isEmpty(components.value)) { //内容
                tvTitle.setText(components.value);
            }
        } else if ("sendButton".equals(viewType)) {
            view = LayoutInflater.from(mContext).inflate(R.layout.view_send_button, null);
            Button btSend = (Button) view.findViewById(R.id.bt_send);
            btSend.setText(mTitle);
            if (!TextUtils.isEmpty(titleColor)) {
                btSend.setTextColor(Color.parseColor(titleColor));
            }
            if (!TextUtils.isEmpty(components.backgroundColor)) {
                btSend.setBackgroundColor(Color.parseColor(components.backgroundColor));
            }
            btSend.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The button does nothing unless onClick is configured.
                    if (!TextUtils.isEmpty(components.onClick)) {
                        sendButtonSubmit(components);
                    }

                }
            });
        } else if ("inputTextMulti".equals(viewType)) {
            view = LayoutInflater.from(mContext).inflate(R.layout.view_textview_multi, null);
            TextView tvActivityTitle = (TextView) view.findViewById(R.id.tv_activity_title);
            TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
            TextView tvContent = (TextView) view.findViewById(R.id.tv_content);
            tvActivityTitle.setTextColor(getResources().getColor(R.color.txtheadtitlecolor));
            tvTitle.setTextColor(getResources().getColor(R.color.txtheadtitlecolor));
            tvContent.setTextColor(getResources().getColor(R.color.txtheadtitlecolor));
            if (!TextUtils.isEmpty(components.lableTitle)) {
                tvActivityTitle.setText(components.lableTitle);
            }

            if (!TextUtils.isEmpty(components.lable)) {
                tvTitle.setText(components.lable);
            }
            if (!TextUtils.isEmpty(components.value)) {
                tvContent.setText(components.value);
            }

        } else if ("view".equals(viewType)) {
            view = LayoutInflater.from(mContext).inflate(R.layout.view_background, null);
            View box_bg = view.findViewById(R.id.view_divider);
            if (!StringUtil.isEmpty(components.backgroundColor)) {
                box_bg.setBackgroundColor(Color.parseColor(components.backgroundColor));
            }
        } else if ("inputTextIcon".equals(viewType)) {//带图标的文本
            view = LayoutInflater.from(mContext).inflate(R.layout.view_text_icon, null);
            ImageView iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
            ImageView ivFunctionIcon = (ImageView) view.findViewById(R.id.iv_function_icon);
            TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
            TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
            tv_title.setTextColor(getResources().getColor(R.color.txtheadtitlecolor));
            tv_content.setTextColor(getResources().getColor(R.color.txtheadtitlecolor));
            if (!TextUtils.isEmpty(components.iconType)) {
                if ("1".equals(components.iconType)) {
                    ShowImageUtil.getInstance().showImageView(mContext, components.iconUrl, iv_icon);
                } else {
                    iv_icon.setImageResource(dictionaries.getMapV(String.valueOf(components.iconUrl)));
                }
            }

            if (!TextUtils.isEmpty(components.lable)) {
                tv_title.setText(components.lable);
            }
            if (!TextUtils.isEmpty(components.value)) {
                tv_content.setText(components.value);
            }
            //            set function icon
            if (!TextUtils.isEmpty(components.rightIcon)) {
                ivFunctionIcon.setVisibility(VISIBLE);
                ivFunctionIcon.setImageResource(dictionaries.getMapV(String.valueOf(components.rightIcon)));
                // onclickItemId is read once, when the row is built. The nextLayout row reads it
                // at click time instead.
                final String mIdsInstance = mContext.getIntent().getStringExtra("onclickItemId");
                ivFunctionIcon.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        actionUtil.getConfigInfo(components.onClick, mIdsInstance);
                    }
                });
            }
        } else if ("inputTextarea01".equals(viewType)) {//lable文本
            view = LayoutInflater.from(mContext).inflate(R.layout.input_textarea01, null);
            TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
            TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
            tv_title.setTextColor(getResources().getColor(R.color.txtheadtitlecolor));
            tv_content.setTextColor(getResources().getColor(R.color.txtheadtitlecolor));
            tv_title.setText(components.lable);
            tv_content.setText(components.value);

        } else if ("inputTextLeftIcon".equals(viewType)) {
            view = LayoutInflater.from(mContext).inflate(R.layout.input_text_left_icon, null);
            ImageView ivIcon = (ImageView) view.findViewById(R.id.ivIcon);
            TextView tvContent = (TextView) view.findViewById(R.id.tvContent);
            tvContent.setTextColor(getResources().getColor(R.color.txtheadtitlecolor));
            if (!TextUtils.isEmpty(components.isImageShow)) {
                ivIcon.setVisibility("false".equals(components.isImageShow) ? GONE : VISIBLE);
            }
            if (!TextUtils.isEmpty(components.iconUrl)) {  //左侧icon
                if (!TextUtils.isEmpty(components.iconType)) {

                    if ("1".equals(components.iconType)) {
                        ShowImageUtil.getInstance().showImageView(mContext, components.iconUrl, ivIcon);
                    } else {
                        ivIcon.setImageResource(dictionaries.getMapV(String.valueOf(components.iconUrl)));
                    }
                }
            }
            if (!TextUtils.isEmpty(components.lable)) {
                tvContent.setText(components.lable);
            }
            if (!TextUtils.isEmpty(components.value)) {
                tvContent.setText(components.value);
            }
        } else if ("inputEditText".equals(viewType)) {
            view = LayoutInflater.from(mContext).inflate(R.layout.input_edittext_view, null);
            EditText edContent = (EditText) view.findViewById(R.id.tvContent);
            edContent.setTextColor(getResources().getColor(R.color.txtheadtitlecolor));
            if (!TextUtils.isEmpty(components.hintText)) {
                edContent.setHint(components.hintText);
            }
            if (!TextUtils.isEmpty(lines)) {
                edContent.setMinLines(Integer.valueOf(lines));
            }
            if (gravity != null) {
                if ("top".equals(gravity)) {
                    edContent.setGravity(Gravity.TOP);
                } else if ("center".equals(gravity)) {
                    edContent.setGravity(Gravity.CENTER);
                } else if ("bottom".equals(gravity)) {
                    edContent.setGravity(Gravity.BOTTOM);
                }
            }
        } else if ("uploadPicture".equals(components.component)) {      //点击添加图片
            // The first child is the add-picture item. The xcflowLayout field is replaced by each
            // uploadPicture row.
            view = LayoutInflater.from(mContext).inflate(R.layout.xcflow_layout, null);
            xcflowLayout = (XCFlowLayout) view.findViewById(R.id.xcflowLayout);
            View inflate = LayoutInflater.from(mContext).inflate(R.layout.picture_gridview_item, null);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(0, 0, wmUtil.dip2px(5), wmUtil.dip2px(5));
            inflate.setLayoutParams(layoutParams);
            uploadType = UPLOADTYPE_PICTURE;
            xcflowLayout.addView(inflate);
            xcflowLayout.setOnItemClick(this);
        } else if ("photoLayout".equals(components.component)) {      //点击添加图片
            view = LayoutInflater.from(mContext).inflate(R.layout.view_photo_layout, null);
            ImageView ivLeftIcon = (ImageView) view.findViewById(R.id.iv_left_icon);
            ImageView ivRightIcon = (ImageView) view.findViewById(R.id.iv_right_icon);
            TextView tvLeftTitle = (TextView) view.findViewById(R.id.tv_left_title);
            TextView tvRightTitle = (TextView) view.findViewById(R.id.tv_right_title);
            LinearLayout llParentRight = (LinearLayout) view.findViewById(R.id.parent_right);
            // The local layout hides the xcflowLayout field. It is found later through
            // xcFlowLayoutMap and its mFrom tag.
            XCFlowLayout xcflowLayout = (XCFlowLayout) view.findViewById(R.id.xcflowLayout);
            xcflowLayout.setTag(mFrom);
            xcflowLayout.setOnItemClick(this);
            if ("false".equals(StringUtil.getString(components.isShow))) {
                view.setVisibility(GONE);
            }
            if ("false".equals(StringUtil.getString(components.isShowRight))) {
                llParentRight.setVisibility(GONE);
            }
            if (!StringUtil.isEmpty(components.leftTitle)) {
                tvLeftTitle.setText(components.leftTitle);
            }
            if (!StringUtil.isEmpty(components.rightTitle)) {
                tvRightTitle.setText(components.rightTitle);
            }

            if (!StringUtil.isEmpty(components.leftIconUrl)) {
                ivLeftIcon.setVisibility(VISIBLE);
                if (!StringUtil.isEmpty(components.leftIconType)) {
                    if ("1".equals(components.leftIconType)) {
                        ShowImageUtil.getInstance().showImageView(mContext, components.leftIconUrl, ivLeftIcon);
                    } else {
                        ivLeftIcon.setImageResource(dictionaries.getMapV(String.valueOf(components.leftIconUrl)));
                    }
                }
            }

            if (!StringUtil.isEmpty(components.rightIconUrl)) {
                ivRightIcon.setVisibility(VISIBLE);
                if (!StringUtil.isEmpty(components.rightIconType)) {
                    if ("1".equals(components.rightIconType)) {
                        ShowImageUtil.getInstance().showImageView(mContext, components.rightIconUrl, ivRightIcon);
                    } else {
                        ivRightIcon.setImageResource(dictionaries.getMapV(String.valueOf(components.rightIconUrl)));
                    }
                }
            }
            if (!StringUtil.isEmpty(components.uploadUrl)) {
                uploadUrl = components.uploadUrl;
            }
            if (!StringUtil.isEmpty(components.deleteUrl)) {
                deleteUrl = components.deleteUrl;
            }
            // isDelete is shared and only changes when the component sets it.
            if (!StringUtil.isEmpty(components.isDelete)) {
                isDelete = "true".equals(components.isDelete);
            }
            // uploadType is set at build time, so the last row built decides it until a click
            // changes it.
            uploadType = UPLOADTYPE_PICTURE_LIST;
            llParentRight.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each photo row allows at most 9 pictures. xcFlowLayoutId records which row
                    // the picked pictures belong to.
                    xcFlowLayoutId = mFrom;
                    List<PictureModel> pictureModels = picMap.get(mFrom);
                    if (pictureModels != null && pictureModels.size() >= 9) {
                        ToastUtils.showShortToast(mContext, "图片数量已上限");
                    } else {
                        showPopWindow();
                    }
                }
            });

            // If the data key is present with a value, pictures are parsed from mJsonHave. A
            // present but null value gives an empty list. An absent key leaves picMap unchanged
            // for this row.
            if (!StringUtil.isEmpty(components.data)) {
                String configKey = StringUtil.getConfigKey(components.data);
                if (objectMap.containsKey(configKey)) {
                    List<PictureModel> picList;
                    if (objectMap.get(configKey) != null) {
                        String jsonStr = mJsonHave;
                        picList = AnalyseJsonUtil.analyseJsonPic(configKey, jsonStr);
                    } else {
                        picList = new ArrayList<>();
                    }
                    picMap.put(mFrom, picList);
                    setXCFlowLayout(picList, xcflowLayout);
                }
            }
            // Registered under mFrom so a later picture result can find this row's layout.
            xcFlowLayoutMap.put(mFrom, xcflowLayout);


        } else if ("inputTextPicture".equals(components.component)) {
            view = LayoutInflater.from(mContext).inflate(R.layout.input_text_picture, null);
            EditText edContent = (EditText) view.findViewById(R.id.ed_content);
            edContent.setTextColor(getResources().getColor(R.color.txtheadtitlecolor));
            if (!TextUtils.isEmpty(components.hintText)) {
                edContent.setHint(components.hintText);
            }
            if (!TextUtils.isEmpty(components.lines)) {
                // lines must parse as an int; Integer.parseInt throws NumberFormatException
                // otherwise.
                edContent.setMinLines(Integer.parseInt(components.lines));
            }
        } else if ("inputTextPicture01".equals(components.component)) {
            view = LayoutInflater.from(mContext).inflate(R.layout.input_text_picture01, null);
            EditText edContent = (EditText) view.findViewById(R.id.ed_content);
            edContent.setTextColor(mContext.getResources().getColor(R.color.txtheadtitlecolor));

            if (!StringUtil.isEmpty(components.hintText)) {
                edContent.setHint(components.hintText);
            }
        } else if ("inputLocationText".equals(components.component)) {
            view = LayoutInflater.from(mContext).inflate(R.layout.input_location_text, null);
            ImageView ivIcon = (ImageView) view.findViewById(R.id.iv_icon);
            TextView tvContent = (TextView) view.findViewById(R.id.tv_content);
            tvContent.setTextColor(getResources().getColor(R.color.txtheadtitlecolor));
            if (!TextUtils.isEmpty(components.iconUrl)) {  //左侧icon
                if (!TextUtils.isEmpty(components.iconType)) {

                    if ("1".equals(components.iconType)) {
                        ShowImageUtil.getInstance().showImageView(mContext, components.iconUrl, ivIcon);
                    } else {
                        ivIcon.setImageResource(dictionaries.getMapV(String.valueOf(components.iconUrl)));
                    }
                }
            }
            if (!TextUtils.isEmpty(components.lable)) {
                tvContent.setText(components.lable);
            }
            if (!TextUtils.isEmpty(components.value)) {
                tvContent.setText(components.value);
            }
            // The user's stored address overrides value. The literal "null" falls back to a fixed
            // district.
            if (!"null".equals(MyApplication.getUserInfoValue("addrStr"))) {
                tvContent.setText(MyApplication.getUserInfoValue("addrStr"));
            } else {
                tvContent.setText("杭州市西湖区");

            }
        } else if ("pureText".equals(components.component)) {
            view = LayoutInflater.from(mContext).inflate(R.layout.pure_text, null);
            TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
            if (!TextUtils.isEmpty(components.lable)) {
                tvTitle.setText(components.lable);
            }

        } else if ("inputTextareaStar".equals(components.component)) { //带星级评论
            view = LayoutInflater.from(mContext).inflate(R.layout.input_textarea_star, null);
            TextView tvTilte = (TextView) view.findViewById(R.id.tv_title);
            Star_Bar star_bar = (Star_Bar) view.findViewById(R.id.star_bar);
            // The star bar can be dragged and snaps to whole stars. value must parse as a float.
            star_bar.setIsMoved(true);
            star_bar.setIntegerMark(true);

            if (!TextUtils.isEmpty(components.lable)) {
                tvTilte.setText(components.lable);
            }
            if (!TextUtils.isEmpty(components.value)) {
                star_bar.setStarMark(Float.parseFloat(components.value));
            }

        } else if ("view".equals(components.component)) {
            view = LayoutInflater.from(mContext).inflate(R.layout.view_background, null);

        } else if ("inputTextareaToRight".equals(components.component)) {

            view = LayoutInflater.from(mContext).inflate(R.layout.view_edtview_to_right, null);
            TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
            final EditText edtContent = (EditText) view.findViewById(R.id.tvContent);
            tvTitle.setText(Html.fromHtml(mTitle));
            if (!TextUtils.isEmpty(titleColor)) {
                tvTitle.setTextColor(Color.parseColor(titleColor));
            }
            // An empty enable leaves the field editable without setting a hint.
            if (!TextUtils.isEmpty(enable)) {
                if ("false".equals(enable)) {
                    edtContent.setEnabled(false);
                } else {
                    if (!TextUtils.isEmpty(hint)) {
                        edtContent.setHint(hint);
                    }
                }
            }
            ImageView ivLeft = (ImageView) view.findViewById(R.id.iv_left);
            // The icon shows only when both URL and type are set. A URL without a type leaves the
            // layout's default visibility.
            if (!TextUtils.isEmpty(components.leftIconUrl)) {  //左侧icon
                if (!TextUtils.isEmpty(components.leftIconType)) {
                    ivLeft.setVisibility(VISIBLE);
                    if ("1".equals(components.leftIconType)) {
                        ShowImageUtil.getInstance().showImageView(mContext, components.leftIconUrl, ivLeft);
                    } else {
                        ivLeft.setImageResource(dictionaries.getMapV(String.valueOf(components.leftIconUrl)));
                    }
                }
            } else {
                ivLeft.setVisibility(GONE);
            }
            if (!TextUtils.isEmpty(inputType) && "number".equals(inputType)) {
                edtContent.setInputType(InputType.TYPE_CLASS_NUMBER);
            }
            if (!TextUtils.isEmpty(mFromContent)) {
                edtContent.setText(Html.fromHtml(mFromContent));
            }
            if (!TextUtils.isEmpty(lines)) {
                edtContent.setMinLines(Integer.valueOf(lines));
            }
            if (gravity != null) {
                if ("top".equals(gravity)) {
                    edtContent.setGravity(Gravity.TOP);
                } else if ("center".equals(gravity)) {
                    edtContent.setGravity(Gravity.CENTER);
                } else if ("bottom".equals(gravity)) {
                    edtContent.setGravity(Gravity.BOTTOM);
                }
            }

            edtContent.setTag(mFrom);

        } else if ("inputTextHtml".equals(viewType)) {
            view = LayoutInflater.from(mContext).inflate(R.layout.view_input_text_html, null);
            TextView tvName = (TextView) view.findViewById(R.id.tvTitle);
            TextView tvContent = (TextView) view.findViewById(R.id.tvContent);
            tvName.setText(mTitle);
            if (!TextUtils.isEmpty(mFromContent)) {

                if (Build.VERSION.SDK_INT >= 24) {
                    tvContent.setText(Html.fromHtml(mFromContent, Html.FROM_HTML_MODE_LEGACY, new URLImageGetter(tvContent, mContext), null));
                } else {
                    tvContent.setText(Html.fromHtml(mFromContent, new URLImageGetter(tvContent, mContext), null));
                }
            }
            if (!StringUtil.isEmpty(components.lableFontColor)) {
                tvName.setTextColor(Color.parseColor(components.lableFontColor));
            }
            if (!StringUtil.isEmpty(components.valueFontColor)) {
                tvContent.setTextColor(Color.parseColor(components.valueFontColor));
            }
            if ("false".equals(StringUtil.getString(components.isShow))) {
                view.setVisibility(GONE);
            }
        } else if ("nextLayout".equals(viewType)) {
            view = LayoutInflater.from(mContext).inflate(R.layout.view_next_layout, null);
            TextView tvName = (TextView) view.findViewById(R.id.tvTitle);
            ImageView imageView = (ImageView) view.findViewById(R.id.ivNext);
            if ("false".equals(StringUtil.getString(components.isShow))) {
                view.setVisibility(GONE);
            }
            tvName.setText(mTitle);
            if (!StringUtil.isEmpty(components.lableFontColor)) {
                tvName.setTextColor(Color.parseColor(components.lableFontColor));
            }
            if (!StringUtil.isEmpty(components.onClick)) {
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // onClick containing "openRSView" loads config through getConfigInfo.
                        // Anything else runs as an action. Both read onclickItemId at click time.
                        if (components.onClick.contains("openRSView")) {
                            String ids = mContext.getIntent().getStringExtra("onclickItemId");
                            actionUtil.getConfigInfo(components.onClick, ids);
                        } else {
                            String ids = mContext.getIntent().getStringExtra("onclickItemId");
                            actionUtil.setOnclick(components.onClick, ids, null, "", "");
                        }
                    }
                });
            }
        }
        // For a viewType no branch recognises, view stays null and null is returned. Otherwise the
        // row's own tag is replaced by the raw mFrom string, overriding any tag set on the same
        // view above (for example by labTitleView). Tags set on inner content views are kept, and
        // several of those are the Spanned from Html.fromHtml(mFrom) rather than the String.
        if (view != null) {
            LogUtil.e("mFrom", mFrom);
            view.setTag(mFrom);
        }
        return view;
    }

}
