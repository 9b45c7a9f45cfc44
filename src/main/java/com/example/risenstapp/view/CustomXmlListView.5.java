package com.example.risenstapp.view;
import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.example.basiclibery.image.ShowImageUtil;
import com.example.basiclibery.util.LogUtil;
import com.example.basiclibery.util.TimeUtile;
import com.example.basiclibery.util.WindowsManagerUtil;
import com.example.risenstapp.MyApplication;
import com.example.risenstapp.R;
import com.example.risenstapp.activity.CommonActivitySupport;
import com.example.risenstapp.activity.FromActivity;
import com.example.risenstapp.activity.PushFromActivity;
import com.example.risenstapp.activity.ShowImagActivity;
import com.example.risenstapp.activity.ShowPicActivity;
import com.example.risenstapp.api.IndexDictionaries;
import com.example.risenstapp.config.top.TopRightButtonModel;
import com.example.risenstapp.model.ConfigModel;
import com.example.risenstapp.model.FromSubmitConfigModel;
import com.example.risenstapp.route.ActionUtil;
import com.example.risenstapp.util.GetCustomItemView;
import com.example.risenstapp.util.IntentUtil;
import com.example.risenstapp.util.NetworkAvailable;
import com.example.risenstapp.view.timeselector.TimeSelector;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.ui.RecognizerDialog;
import java.util.Map;

/**
 *
 * 自定义配置组件view参数
 */

public class CustomXmlListView<T> extends LinearLayout implements FromActivity.PhotoPath, PushFromActivity.PhotoPath, XCFlowLayout.OnItemClick, ShowImagActivity.PictureDeal, FromActivity.HeadBarOnClick, ActionUtil.ChangeActivityData, FromActivity.HeadBarBackOnClick, ShowPicActivity.PictureDealXc {
    Activity mContext;
    public LinearLayout llContent;
    LinearLayout llFootView;
    private ImageView ivLogo, xfYunVoice;
    private RelativeLayout rlLogo;
    private TextView tvLogoTitle;
    private IndexDictionaries dictionaries;
    public Map<String, FromSubmitConfigModel> mapType;
    View view;
    private String isSpeech;
    private InitListener mInitListener;
    /**
     * headBarButtonSubmit compares these two counters; setAdapter and a successful submit reset
     * both to 0.
     */
    public static int attachment = 0;
    public static int attachmentALL = 0;
    public Map<String, TextView> peopleMapText;
    public static RecognizerDialog mIatDialog;
    ActionUtil actionUtil;
    WindowsManagerUtil wmUtil;

    // 用表单字段和intent参数替换按钮onClick中的key=value参数,然后执行按钮动作
    public void headBarButtonSubmit(TopRightButtonModel model) {
        // onClick is the working copy that gets substituted; the "[this.itemId]", "openRSView" and
        // empty checks below still test the unmodified model.onClick.
        String onClick = model.onClick;
        String[] ss = actionUtil.subTxtArray(model.onClick);
        String requireField = model.requireField;
        // Only entries from index 2 on are treated as key=value parameters.
        if (ss.length > 2) {
            for (int i = 2; i < ss.length; i++) {
                // One parameter without "=" aborts the whole submit before any action runs.
                if (ss[i].indexOf("=") == -1) {
                    ((CommonActivitySupport) mContext).toast("按钮的键值对格式错误,缺少\"=\"符号");
                    return;
                }
                // For "name=[this.title]" the key is "title", which must match both a row tag (the
                // component id set in setAdapter) and a key in mapType.
                String fieldKey = ss[i].split("=")[1].replace("[this.", "").replace("]", "");
                RelativeLayout fieldLayout = (RelativeLayout) llContent.findViewWithTag(fieldKey);
                if (fieldLayout != null && mapType.containsKey(fieldKey)) {
                    FromSubmitConfigModel fieldModel = mapType.get(fieldKey);
                    if ("inputEditText".equals(fieldModel.action)) {
                        // The EditText is expected to be the row's first child; inputLocationText
                        // reads its TextView from child 1.
                        EditText editText = (EditText) fieldLayout.getChildAt(0);
                        if (TextUtils.isEmpty(editText.getText().toString())) {
                            ((CommonActivitySupport) mContext).toast("内容不能为空！");
                            return;
                        }
                        // Commas in the typed text become "/::~" here and a full-width comma for
                        // inputTextPicture, so the spliced value adds no ASCII comma to the action
                        // string.
                        onClick = onClick.replace(ss[i].split("=")[1], editText.getText().toString().replace(",", "/::~"));
                    } else if ("inputTextPicture".equals(fieldModel.action)) {
                        EditText editText = (EditText) fieldLayout.getChildAt(0);
                        if (TextUtils.isEmpty(editText.getText().toString())) {
                            ((CommonActivitySupport) mContext).toast("内容不能为空!");
                            return;
                        }
                        onClick = onClick.replace(ss[i].split("=")[1], editText.getText().toString().replace(",", "，"));
                    } else if ("uploadPicture".equals(fieldModel.action)) {
                        // A field is required when requireField equals its id or contains it next
                        // to a comma, so "a,b" marks both a and b. String.valueOf turns a null
                        // requireField into "null" instead of throwing.
                        boolean isRequired = String.valueOf(requireField).contains(fieldModel.mFrom + ",")
                                | String.valueOf(requireField).contains("," + fieldModel.mFrom);
                        // A picture is checked only against MyApplication.filePath being "". Its
                        // value is spliced in even when the field is not required.
                        if ((String.valueOf(requireField).equals(fieldModel.mFrom) | isRequired) & "".equals(MyApplication.filePath)) {
                            ((CommonActivitySupport) mContext).toast("图片不能为空!");
                            return;
                        }
                        onClick = onClick.replace(ss[i].split("=")[1], MyApplication.filePath);
                    } else if ("inputLocationText".equals(fieldModel.action)) {
                        TextView textView = (TextView) fieldLayout.getChildAt(1);
                        boolean isRequired = String.valueOf(requireField).contains(fieldModel.mFrom + ",")
                                | String.valueOf(requireField).contains("," + fieldModel.mFrom);
                        if ((String.valueOf(requireField).equals(fieldModel.mFrom) | isRequired)
                                & TextUtils.isEmpty(textView.getText().toString())) {
                            ((CommonActivitySupport) mContext).toast("内容不能为空!");
                            return;
                        }
                        onClick = onClick.replace(ss[i].split("=")[1], textView.getText().toString());
                    }
                }
                // Only takes effect when no field value was spliced in above, because after that
                // substitution the original text of ss[i] no longer occurs in onClick.
                String intentValue = getIntentValue(ss[i]);
                onClick = onClick.replace(ss[i], intentValue);
            }
        }
        // The item id comes from the "onclickItemId" intent extra.
        String action = model.onClick.contains("[this.itemId]")
                ? onClick.replace("[this.itemId]", mContext.getIntent().getStringExtra("onclickItemId")) : onClick;
        // openRSView actions skip the pending-attachment check.
        if (model.onClick.contains("openRSView")) {
            actionUtil.getConfigInfo(action, mContext.getIntent().getStringExtra("onclickItemId"));
        } else if ("".equals(model.onClick)) {
            ((CommonActivitySupport) mContext).toast("参数配置错误!");
        } else if (attachment < attachmentALL) {
            // Submission waits while fewer attachments are counted than expected. Both counters
            // are static, so every instance shares them.
            new AlertDialog.Builder(mContext).setTitle("提示")
                    .setMessage("图片未上传完，请稍候提交！")
                    .setNegativeButton("确定", null).show();
        } else {
            // Counters are cleared only when the action actually runs; the openRSView branch
            // leaves them as they are.
            attachment = 0;
            attachmentALL = 0;
            actionUtil.setOnclick(action, mContext.getIntent().getStringExtra("onclickItemId"), null, "", "");
        }
    }

    public void clearContentView() {
        llContent.removeAllViews();
    }

    /**
     * A null view is ignored.
     */
    public void addContentView(View view) {
        if (view != null) {
            llContent.addView(view);
        }
    }

    /**
     * Clears existing rows and passes no params and no item id.
     */
    public void setAdapter(ConfigModel configModel) {
        setAdapter(configModel, true, null,null);
    }
    public void setAdapter(ConfigModel configModel, boolean isclear, Map<String, Object> params) {
        setAdapter(configModel, isclear, params,null);
    }
    /**
     * Builds one row per formView component, then the speech button, the logo header and the
     * bottom toolbar. When isclear is false, new rows are appended after the existing ones.
     */
    public void setAdapter(ConfigModel configModel, boolean isclear, Map<String, Object> params,String onclickItemId) {
        // Counters are reset before the null check, so even a null configModel clears any pending
        // upload state.
        attachment = 0;
        attachmentALL = 0;
        if (isclear) {
            llContent.removeAllViews();
        }
        if (configModel == null) {
            return;
        }
        for (int i = 0; i < configModel.viewDesign.body.formView.components.size(); i++) {
            FromSubmitConfigModel fromSubmitConfigModel = new FromSubmitConfigModel();
            fromSubmitConfigModel.action = configModel.viewDesign.body.formView.components.get(i).component;
            fromSubmitConfigModel.mFrom = configModel.viewDesign.body.formView.components.get(i).id;
            fromSubmitConfigModel.mTitle = configModel.viewDesign.body.formView.components.get(i).lable;
            fromSubmitConfigModel.inputRule = configModel.viewDesign.body.formView.components.get(i).inputRule;
            fromSubmitConfigModel.scanReslutId = configModel.viewDesign.body.formView.components.get(i).scanReslutId;
            fromSubmitConfigModel.mFromContent = configModel.viewDesign.body.formView.components.get(i).value;
            // mapType is keyed by component id, and a duplicate id replaces the earlier model.
            // This method only adds entries, so ids from an earlier config stay in the map.
            mapType.put(configModel.viewDesign.body.formView.components.get(i).id, fromSubmitConfigModel);
            String componentIsShow = String.valueOf(configModel.viewDesign.body.formView.components.get(i).isShow);
            View view;
            // The component type selects the row builder; any type not listed goes to
            // getContentView.
            if ("inputButton".equals(configModel.viewDesign.body.formView.components.get(i).component)) {
                view = GetCustomItemView.newInstance(mContext, configModel).getButtonView(i);
            } else if ("inputCallPhone".equals(configModel.viewDesign.body.formView.components.get(i).component)) {
                view = GetCustomItemView.newInstance(mContext, configModel).getCallPhone(i);
            }else if ("phoneBookText".equals(configModel.viewDesign.body.formView.components.get(i).component)) {
                view = GetCustomItemView.newInstance(mContext, configModel).getPhoneBookText(i,params);
            } else if ("inputSelectedType".equals(configModel.viewDesign.body.formView.components.get(i).component)) {
                view = GetCustomItemView.newInstance(mContext, configModel, peopleMapText).getSelectedView(i);
            } else if ("inputRadioTerm".equals(configModel.viewDesign.body.formView.components.get(i).component)) {
                view = GetCustomItemView.newInstance(mContext, configModel, peopleMapText).getRadioTerm(i, CustomXmlListView.this);
            } else if ("selectLocation".equals(configModel.viewDesign.body.formView.components.get(i).component)) {
                view = GetCustomItemView.newInstance(mContext, configModel, peopleMapText).getSelectedLocationView(i);
            }else if ("NewButton".equals(configModel.viewDesign.body.formView.components.get(i).component)) {
                view = GetCustomItemView.newInstance(mContext, configModel, peopleMapText).getOnClickButtonView(i);
            } else if ("htmlText".equals(configModel.viewDesign.body.formView.components.get(i).component)) {
                view = GetCustomItemView.newInstance(mContext, configModel).getHtmlText(i);
            }
            else if("".equals(FromActivity.inputSelectPeopleID)!=true&&"inputSelectPeople".equals(configModel.viewDesign.body.formView.components.get(i).component)){
                fromSubmitConfigModel.mFromContent=FromActivity.inputSelectPeopleID;
                view = getContentView(i, configModel.viewDesign.body.formView.components.get(i).component, configModel.viewDesign.body.formView.components.get(i).id, FromActivity.inputSelectPeopleID, configModel.viewDesign.body.formView.components.get(i).lable, configModel.viewDesign.body.formView.components.get(i).isEdited, configModel.viewDesign.body.formView.components.get(i).items, configModel.viewDesign.body.formView.components.get(i).lines, FromActivity.orgUuid, configModel.viewDesign.body.formView.components.get(i).valign, configModel.viewDesign.body.formView.components.get(i).parameter, configModel.viewDesign.body.formView.components.get(i).defaultAction, configModel.viewDesign.body.formView.components.get(i).pictureURL, configModel.viewDesign.body.formView.components.get(i).fontColor, configModel.viewDesign.body.formView.components.get(i).hintText, configModel.viewDesign.body.formView.components.get(i).inputType,configModel.viewDesign.body.formView.components.get(i),params,onclickItemId);
            }else {
                view = getContentView(i, configModel.viewDesign.body.formView.components.get(i).component, configModel.viewDesign.body.formView.components.get(i).id, configModel.viewDesign.body.formView.components.get(i).value, configModel.viewDesign.body.formView.components.get(i).lable, configModel.viewDesign.body.formView.components.get(i).isEdited, configModel.viewDesign.body.formView.components.get(i).items, configModel.viewDesign.body.formView.components.get(i).lines, FromActivity.orgUuid, configModel.viewDesign.body.formView.components.get(i).valign, configModel.viewDesign.body.formView.components.get(i).parameter, configModel.viewDesign.body.formView.components.get(i).defaultAction, configModel.viewDesign.body.formView.components.get(i).pictureURL, configModel.viewDesign.body.formView.components.get(i).fontColor, configModel.viewDesign.body.formView.components.get(i).hintText, configModel.viewDesign.body.formView.components.get(i).inputType,configModel.viewDesign.body.formView.components.get(i),params,onclickItemId);
            }

            // isShow is compared as text: only "false" hides the row, while a null value becomes
            // "null" and stays visible.
            if ("false".equals(componentIsShow)) {
                view.setVisibility(GONE);
            }
            if (view != null) {
                // headBarButtonSubmit finds the row again by this tag.
                view.setTag(configModel.viewDesign.body.formView.components.get(i).id);
                llContent.addView(view);
                TextView textView = null;
                if(view.findViewById(R.id.tvTitle)!=null){
                    textView = (TextView) view.findViewById(R.id.tvTitle);
                }
                // Color.parseColor throws IllegalArgumentException for text it cannot parse.
                // fontSize must parse as an int and is applied in sp.
                if (textView!= null&!"".equals(String.valueOf(configModel.viewDesign.body.formView.components.get(i).fontColor))&!"null".equals(String.valueOf(configModel.viewDesign.body.formView.components.get(i).fontColor))) {
                    textView.setTextColor(Color.parseColor(configModel.viewDesign.body.formView.components.get(i).fontColor));
                }
                if (textView != null&!"".equals(String.valueOf(configModel.viewDesign.body.formView.components.get(i).fontSize))&!"null".equals(String.valueOf(configModel.viewDesign.body.formView.components.get(i).fontSize))) {
                    textView.setTextSize(Integer.parseInt(configModel.viewDesign.body.formView.components.get(i).fontSize));
                }
                // This replaces the row's layout params with full width and a fixed 50dp height,
                // and setMargins takes raw pixels, so marginsTop "20" means 20px, not 20dp.
                if (!"".equals(String.valueOf(configModel.viewDesign.body.formView.components.get(i).marginsTop))&!"null".equals(String.valueOf(configModel.viewDesign.body.formView.components.get(i).marginsTop))) {
                    LinearLayout.LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, wmUtil.dip2px(50));
                    layoutParams.setMargins(0, Integer.parseInt(configModel.viewDesign.body.formView.components.get(i).marginsTop), 0, 0);
                    view.setLayoutParams(layoutParams);
                }
            }
        }
        // When the config omits isSpeech, the value from the previous call is kept.
        if (configModel.viewDesign.body.formView.isSpeech != null) {
            isSpeech = configModel.viewDesign.body.formView.isSpeech;
        }
        if ("true".equals(isSpeech)) {
            xfYunVoice.setVisibility(VISIBLE);
            // mIatDialog is static, so each call replaces the dialog for all instances.
            mIatDialog = new RecognizerDialog(mContext, mInitListener);
            xfYunVoice.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (NetworkAvailable.isNetworkAvailable(mContext)) {
                        setXfyunSpeech();
                    }else
                        ((CommonActivitySupport)mContext).toast("当前网络不可用");
                }
            });
        }
        if (configModel.viewDesign.body.CarouselList != null) {
            rlLogo.setVisibility(VISIBLE);
            // iconType "1" loads iconUrl as an image; any other value looks iconUrl up in the
            // dictionary as a resource.
            if ("1".equals(configModel.viewDesign.body.CarouselList.iconType)) {
                ShowImageUtil.getInstance().showImageView(mContext, configModel.viewDesign.body.CarouselList.iconUrl, ivLogo);
            } else {
                ivLogo.setImageResource(dictionaries.getMapV(configModel.viewDesign.body.CarouselList.iconUrl));
            }
            tvLogoTitle.setText(configModel.viewDesign.body.CarouselList.title);
            if(configModel.viewDesign.body.CarouselList.fontColor!=null&&!"".equals(configModel.viewDesign.body.CarouselList.fontColor)){
                tvLogoTitle.setTextColor(Color.parseColor(configModel.viewDesign.body.CarouselList.fontColor));
            }
        }

        if (configModel.viewDesign.bottom != null && configModel.viewDesign.bottom.toolsBar != null) {
            llFootView.removeAllViews();
            // Toolbars with fewer than footNum entries are laid out inline. Otherwise one "操作"
            // button opens them in a popup, so 3 entries show inline when footNum is 4 but go to
            // the popup when it is 3.
            int footNum = 4;
            if(MyApplication.CONFIGCODE==10025||MyApplication.CONFIGCODE==10053){
                footNum = 3;
            }
            if (configModel.viewDesign.bottom.toolsBar.size() < footNum) {
                for (int j = 0; j < configModel.viewDesign.bottom.toolsBar.size(); j++) {
                    View buttonView = getButtonView(j, configModel.viewDesign.bottom.toolsBar.get(j).onClick, configModel.viewDesign.bottom.toolsBar.get(j).caption, mContext.getIntent().getStringExtra("onclickItemId"), configModel.viewDesign.bottom.toolsBar.size(), configModel, configModel.viewDesign.bottom.toolsBar.get(j).requireField);
                    if (buttonView != null) {
                        llFootView.addView(buttonView);
                    }
                }
            }else{
                Button btnView = new Button(mContext);
                btnView.setText("操作");
                btnView.setTextSize(16);
                btnView.setTextColor(Color.parseColor("#ffffff"));
                if(MyApplication.CONFIGCODE==10019) {
                    btnView.setBackgroundResource(R.drawable.btn_shapred);
                }else
                    btnView.setBackgroundResource(R.drawable.btn_shap);
                LinearLayout.LayoutParams lp = new LayoutParams(wmUtil.getWindowsWidth(), LayoutParams.MATCH_PARENT);
                btnView.setLayoutParams(lp);
                llFootView.setVisibility(VISIBLE);
                final int length = configModel.viewDesign.bottom.toolsBar.size();
                btnView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // This local wmUtil shadows the field; the popup width uses the field
                        // through CustomXmlListView.this.
                        WindowsManagerUtil wmUtil = new WindowsManagerUtil(mContext);
                        View contenView = LayoutInflater.from(mContext).inflate(R.layout.pop_button, null);
                        // The popup is one 46dp row per entry high, so 5 entries give 230dp. It is
                        // shown 46dp above the bottom edge.
                        PopupWindow popWindow = new PopupWindow(contenView, CustomXmlListView.this.wmUtil.getWindowsWidth(),length* wmUtil.dip2px((float) 46), true);
                        popWindow.setBackgroundDrawable(new BitmapDrawable());
                        popWindow.setFocusable(true);
                        popWindow.setOutsideTouchable(true);
                        LinearLayout llButton = (LinearLayout) contenView.findViewById(R.id.llButton);
                        // The button views are rebuilt every time the popup opens.
                        for (int j = 0; j < configModel.viewDesign.bottom.toolsBar.size(); j++) {
                            View buttonView = getButtonView(j, configModel.viewDesign.bottom.toolsBar.get(j).onClick, configModel.viewDesign.bottom.toolsBar.get(j).caption, mContext.getIntent().getStringExtra("onclickItemId"), configModel.viewDesign.bottom.toolsBar.size(), configModel, configModel.viewDesign.bottom.toolsBar.get(j).requireField);
                            if (buttonView != null) {
                                llButton.addView(buttonView);
                            }
                        }
                        popWindow.showAtLocation(mContext.getWindow().getDecorView(), Gravity.BOTTOM, 0, wmUtil.dip2px((float) 46));
                    }
                });
                llFootView.addView(btnView);
            }
        } else if ("true".equals(isSpeech)) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            xfYunVoice.setLayoutParams(layoutParams);
        }
    }

    /**
     * For "key=[this.name]" this returns "key=" plus the "name" intent extra. When that extra is
     * missing, the input is returned unchanged.
     */
    private String getIntentValue(String notice) {
        IntentUtil.logExtra(mContext);
        // Text without both "this." and "=" is returned as is.
        if(notice.contains("this.")&&notice.indexOf("=")!=-1){
            String format = notice.split("=")[1].replace("this.", "").replace("[", "").replace("]", "");
            if (mContext.getIntent().hasExtra(format)) {
                LogUtil.e("getIntentValue", "11.进去extra" + format);
                return notice.replace(notice.split("=")[1], mContext.getIntent().getStringExtra(format));
            } else {
                LogUtil.e("getIntentValue", "22.进去extra" + format);
            }
        }
        return notice;
    }

    /**
     * The picked time is written into textView. The initial time is parsed from timeString as
     * "yyyy-MM-dd HH:mm", or is the current time when timeString is empty or null.
     */
    private void timeSelected(TextView textView, String timeString) {
        TimeSelector timeSelector = new TimeSelector(mContext, new TimeSelector.ResultHandler() {
            @Override
            public void handle(String time) {
                textView.setText(time);
            }
        }, "1970-01-01 01:01", "2026-12-30 24:00");
        timeSelector.show();
        if (!"".equals(String.valueOf(timeString)) & !"null".equals(String.valueOf(timeString))) {
            timeSelector.setDefaultTime(TimeUtile.getsimpleDateForString(timeString, "yyyy-MM-dd HH:mm"));
        } else {
            timeSelector.setDefaultTime(TimeUtile.getDate());
        }
    }

}
